/*
 * Frames a FriendProfile between a 4-byte payload id and an 8-byte timestamp. Each method
 * delegates the middle bytes to the profile, so a null payload fails on any call.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class PayloadRecord extends MessageBody {
    public FriendProfile payload;
    public int payloadId;
    public long timestamp;

    public PayloadRecord(int recordId, FriendProfile payload) {
        this.payload = new FriendProfile();
        this.payloadId = recordId;
        this.payload = payload;
    }

    @Override
    public int getSize() {
        // 12 is the 4-byte id plus the 8-byte timestamp.
        return this.payload.getSize() + 12;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.payloadId);
        this.payload.write(buffer);
        // the timestamp is always sent as zero
        buffer.putLong(0L);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.payloadId = buffer.getInt();
        // Reads into the existing profile object in place.
        this.payload.read(buffer);
        this.timestamp = buffer.getLong();
    }
}
