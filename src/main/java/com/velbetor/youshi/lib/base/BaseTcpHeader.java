/*
 * Fixed 8-byte little-endian message header that subclasses extend with body fields. parse reads
 * type, size, compress flag, revision and checksum, then hands the rest of the buffer to readBody.
 * toBytes writes the same fields in the same order and then calls writeBody. Type, size and crc
 * travel as unsigned 16-bit values.
 */
package com.velbetor.youshi.lib.base;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseTcpHeader {

    public int type;

    public int size;

    public byte compressFlag;

    public byte revision;

    public int crc;

    public BaseTcpHeader() {

    }

    public BaseTcpHeader(int type) {
        this.type = type;
    }

    public short getHeaderSize() {
        return 8;
    }


    public abstract void writeBody(ByteBuffer buffer);

    public void parse(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();

        // Masking with 0xFFFF keeps the 16-bit fields unsigned, so a wire value of 0xFFFF parses
        // as 65535 rather than -1.
        type = buffer.getShort() & 0xFFFF;
        size = buffer.getShort() & 0xFFFF;
        compressFlag = buffer.get();
        revision = buffer.get();
        crc = buffer.getShort() & 0xFFFF;

        readBody(buffer);
    }

    public abstract void readBody(ByteBuffer buffer);

    public final byte[] toBytes() {
        // The buffer holds exactly getHeaderSize bytes, so a subclass whose writeBody adds fields
        // must return a larger header size.
        ByteBuffer buffer = ByteBuffer.allocate(getHeaderSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();

        buffer.putShort((short) type);
        buffer.putShort((short) size);
        buffer.put(compressFlag);
        buffer.put(revision);
        buffer.putShort((short) crc);

        writeBody(buffer);

        return buffer.array();
    }

    @Override
    public String toString() {
        return "BaseTcpHeader{" +
                "type=" + type +
                ", size=" + size +
                ", compressFlag=" + compressFlag +
                ", rev=" + revision +
                ", crc=" + crc +
                '}';
    }
}
