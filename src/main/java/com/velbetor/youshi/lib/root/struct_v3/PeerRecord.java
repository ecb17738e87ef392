/*
 * Frames a Peer between a 4-byte record id and an 8-byte timestamp and delegates the middle bytes
 * to the peer. Unlike PayloadRecord, it writes the stored timestamp.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class PeerRecord extends MessageBody {
    public Peer peer;
    public int recordId;
    public long timestamp;

    public PeerRecord(int recordId, Peer peer) {
        this.peer = new Peer();
        this.recordId = recordId;
        this.peer = peer;
    }

    @Override
    public int getSize() {
        // 12 = 4-byte record id + 8-byte timestamp.
        return this.peer.getSize() + 12;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.recordId);
        this.peer.write(buffer);
        buffer.putLong(this.timestamp);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.recordId = buffer.getInt();
        // Fills the peer supplied at construction in place, so that peer must be non-null.
        this.peer.read(buffer);
        this.timestamp = buffer.getLong();
    }
}
