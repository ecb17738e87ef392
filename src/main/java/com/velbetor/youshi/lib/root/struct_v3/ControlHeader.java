/*
 * Serializes a fixed ten-byte control record through the MessageBody contract. write emits session
 * id, sequence, version and flags in that order, and read consumes them in the same order, so the
 * two methods must change together.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class ControlHeader extends MessageBody {
    public byte flags;
    public int sequence;
    public int sessionId;
    public byte version;

    public ControlHeader() {
        this.version = 1;
    }

    public ControlHeader(int sessionId, int sequence) {
        this.version = 1;
        this.sessionId = sessionId;
        this.sequence = sequence;
    }

    @Override
    public int getSize() {
        // Two 4-byte ints plus two single bytes give the constant 10.
        return 10;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.sessionId);
        buffer.putInt(this.sequence);
        buffer.put(this.version);
        buffer.put(this.flags);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.sessionId = buffer.getInt();
        this.sequence = buffer.getInt();
        this.version = buffer.get();
        this.flags = buffer.get();
    }
}
