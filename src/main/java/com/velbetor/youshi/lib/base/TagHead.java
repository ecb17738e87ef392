/*
 * 12-byte little-endian frame header holding sbSize, bySPid, a sequence number, the payload
 * length, the frame type, a reserved byte and a 16-bit checksum over the first 10 bytes. toBytes
 * computes the checksum while serializing; parse only stores the received value.
 */
package com.velbetor.youshi.lib.base;

import com.google.common.primitives.UnsignedInteger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TagHead {

    /**
     * Matches the 12 bytes that toBytes produces.
     */
    public byte sbSize = 12;

    private byte bySPid = 0;

    public short wNumber;

    public int dwDataLen;

    public byte byType = TagType.DATA.value;

    private byte byRes0 = 0;

    private int wHeadSum;

    // 16-bit ones' complement sum over the header bytes
    private int computeChecksum(byte[] bytes, int headerLength) {
        long sum = 0;
        int i = 0;
        // Bytes are paired big-endian regardless of the buffer's little-endian order, so 10 header
        // bytes give five 16-bit words.
        while (i < headerLength - 1) {
            sum += (bytes[i] << 8 & 0xFF00) + (bytes[i + 1] & 0xFF);
            i += 2;
        }
        long carry;
        // Carries above 16 bits are folded back in until none remain: a sum of 0x1FFFE becomes
        // 0xFFFE + 1 = 0xFFFF, whose complement has zero low 16 bits.
        while ((carry = (sum >> 16)) > 0) {
            sum = carry + (sum & 0xFFFF);
        }

        sum = ~sum;
        return (int) sum;
    }


    public void setDataLength(int v) {
        this.dwDataLen = v;
    }


    public void setNumber(short wNumber) {
        this.wNumber = wNumber;
    }

    public void parse(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).clear();
        sbSize = byteBuffer.get();
        bySPid = byteBuffer.get();
        wNumber = byteBuffer.getShort();
        dwDataLen = byteBuffer.getInt();
        byType = byteBuffer.get();
        byRes0 = byteBuffer.get();
        wHeadSum = UnsignedInteger.fromIntBits((int) byteBuffer.getShort()).intValue();
    }

    public byte[] toBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(12);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).clear();
        byteBuffer.put(sbSize);
        byteBuffer.put(bySPid);
        byteBuffer.putShort(wNumber);
        byteBuffer.putInt(dwDataLen);
        byteBuffer.put(byType);
        byteBuffer.put(byRes0);
        // Only the first 10 bytes are copied back out, so the checksum covers every field except
        // itself. Reading them leaves the position at 10, where the checksum is written.
        byte[] bodyBytes = new byte[10];
        ((Buffer) byteBuffer).position(0);
        byteBuffer.get(bodyBytes);
        wHeadSum = computeChecksum(bodyBytes, bodyBytes.length);
        // Only the low 16 bits of the complemented sum are written.
        byteBuffer.putShort(UnsignedInteger.fromIntBits(wHeadSum).shortValue());
        return byteBuffer.array();
    }

    @Override
    public String toString() {
        return "TagHead{" +
                "sbSize=" + sbSize +
                ", pri=" + bySPid +
                ", wNumber=" + wNumber +
                ", dwDataLen=" + dwDataLen +
                ", byType=" + byType +
                ", byRes0=" + byRes0 +
                ", wHeadSum=" + wHeadSum +
                '}';
    }
}
