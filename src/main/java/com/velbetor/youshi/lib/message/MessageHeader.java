/*
 * Message packet header that carries a sender endpoint id and a receiver user id after the
 * BaseTcpHeader fields, with its code taken from a message Type. Both ids are held as long but go
 * on the wire as unsigned 4-byte values, so their range is 0 to 4294967295.
 */
package com.velbetor.youshi.lib.message;

import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;

public class MessageHeader extends BaseTcpHeader {

    public long fromEpId;
    public long toUserId;

    public MessageHeader() {
    }

    public MessageHeader(Type messageType, long fromEpId, long toUserId) {
        super(messageType.code);
        this.fromEpId = fromEpId;
        this.toUserId = toUserId;
    }

    @Override
    public short getHeaderSize() {
        return 16;
    }

    @Override
    public void writeBody(ByteBuffer buffer) {
        // UnsignedInteger.valueOf throws for a negative id or one above 4294967295. intValue keeps
        // the same 32 bits, so 4294967295 is written as -1.
        buffer.putInt(UnsignedInteger.valueOf(fromEpId).intValue());
        buffer.putInt(UnsignedInteger.valueOf(toUserId).intValue());
    }

    @Override
    public void readBody(ByteBuffer buffer) {
        // fromIntBits reverses that, so the bits of -1 read back as 4294967295.
        this.fromEpId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
        this.toUserId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
    }

    @Override
    public String toString() {
        return "MessageHeader{" +
                "fromEpId=" + fromEpId +
                ", fromUserId=" + TcpConnection.getLength(fromEpId) +
                ", to=" + toUserId + "}" +
                super.toString();
    }
}
