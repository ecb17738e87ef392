/*
 * Serializes a list of media server entries as a 4-byte count followed by each entry's own
 * encoding, and leaves the per-item bytes to MediaServerObject.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MediaServerObjectList extends MessageBody {
    public ArrayList<MediaServerObject> items = new ArrayList<>();


    @Override
    public int getSize() {
        // Starts at 4 for the count prefix; two entries of 30 bytes each give 64.
        int size = 4;
        for (int i = 0; i < items.size(); i++) {
            size += items.get(i).getSize();
        }
        return size;

    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        byteBuffer.putInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            items.get(i).write(byteBuffer);
        }
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        // Entries are appended without clearing items, so reading into a non-empty instance keeps
        // the old entries in front.
        int size = byteBuffer.getInt();
        for (int i = 0; i < size; i++) {
            MediaServerObject mediaServerObject = new MediaServerObject();
            mediaServerObject.read(byteBuffer);
            items.add(mediaServerObject);
        }
    }

}
