/*
 * Appends an 8-byte timestamp after a GroupHeader with no id prefix. It delegates the leading
 * bytes to the header and reads into that header in place.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class TimedGroup extends MessageBody {
    public final GroupHeader group;
    public long timestamp;

    public TimedGroup(GroupHeader group) {
        this.group = group;
    }

    @Override
    public int getSize() {
        // 8 bytes for the trailing timestamp.
        return this.group.getSize() + 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        this.group.write(buffer);
        buffer.putLong(this.timestamp);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.group.read(buffer);
        this.timestamp = buffer.getLong();
    }
}
