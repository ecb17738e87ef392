/*
 * Meeting-level TCP header that adds a meeting id, a sender id and a receiver id to the base
 * header. The ids go on the wire as three 4-byte ints in the order meetId, srcId, dstId, and
 * readBody must mirror writeBody's order or the ids land in the wrong fields.
 */
package com.velbetor.youshi.lib.mmcu;

import com.velbetor.youshi.lib.base.BaseTcpHeader;

import java.nio.ByteBuffer;

public class MmcuHeader extends BaseTcpHeader {
    public int meetId;
    public int srcId;
    public int dstId = 0;

    public MmcuHeader() {
    }

    public MmcuHeader(MmcuType type, int srcId, int meetId) {
        // Delegates with a receiver id of 0, the same value dstId holds by default.
        this(type, srcId, 0, meetId);
    }

    public MmcuHeader(MmcuType type, int srcId, int dstId, int meetId) {
        super(type.getValue());
        this.srcId = srcId;
        this.meetId = meetId;
        this.dstId = dstId;
    }

    @Override
    public short getHeaderSize() {
        // Total header length in bytes; the three ints of the body account for 12 of the 20.
        return 20;
    }

    @Override
    public void writeBody(ByteBuffer buffer) {
        buffer.putInt(meetId);
        buffer.putInt(srcId);
        buffer.putInt(dstId);
    }

    @Override
    public void readBody(ByteBuffer buffer) {
        meetId = buffer.getInt();
        srcId = buffer.getInt();
        dstId = buffer.getInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MmcuHeader{");
        sb.append("meetId=").append(meetId);
        sb.append(", srcId=").append(srcId);
        sb.append(", dstId=").append(dstId);
        sb.append("}").append(super.toString());
        return sb.toString();
    }
}
