/*
 * Group protocol header that adds the sender endpoint id and the room id to the base TCP header,
 * writing each as an unsigned 32-bit integer in the buffer's byte order.
 */
package com.velbetor.youshi.lib.group;

import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.TcpConnection;

import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;

public class GroupHeader extends BaseTcpHeader {

    public long fromEpId;
    public long roomId;

    public GroupHeader() {
    }

    public GroupHeader(long fromEpId, long roomId, GroupType type) {
        super(type.code);
        this.fromEpId = fromEpId;
        this.roomId = roomId;
    }

    @Override
    public short getHeaderSize() {
        return 16;
    }

    @Override
    public void writeBody(ByteBuffer buffer) {
        // Guava's valueOf(long) throws IllegalArgumentException for values outside 0..4294967295,
        // so both ids must fit in 32 unsigned bits.
        buffer.putInt(UnsignedInteger.valueOf(fromEpId).intValue());
        buffer.putInt(UnsignedInteger.valueOf(roomId).intValue());
    }

    @Override
    public void readBody(ByteBuffer buffer) {
        // Reading widens the raw bits as unsigned, so bits 0xFFFFFFFF become 4294967295 rather
        // than -1.
        fromEpId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
        roomId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
    }

    @Override
    public String toString() {
        return "GroupHeader{" +
                "fromEpId=" + fromEpId +
                ", fromId=" + TcpConnection.getLength(fromEpId) +
                ", roomId=" + roomId +
                "}" + super.toString();
    }
}
