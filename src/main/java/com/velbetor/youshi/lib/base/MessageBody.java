/*
 * Base for message bodies serialized into little-endian buffers, with helpers for two string
 * encodings. One is a char count followed by UTF-16LE bytes; the other is a compressed form of the
 * string's default-charset bytes. toBytes allocates exactly getSize bytes and calls write, so each
 * subclass's getSize must add up the same helper sizes its write uses. Read calls mirror the
 * writes and must come in the same field order.
 */
package com.velbetor.youshi.lib.base;

import android.text.TextUtils;

import com.quanelia.zenolib.util.CompressUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public abstract class MessageBody {

    public static final Charset charset = Charset.forName("UTF-16LE");

    public int getCompressedStringSize(String str) {
        // Matches writeCompressedString: 4 bytes for an empty string, otherwise two ints plus the
        // compressed bytes, so 20 compressed bytes give 28.
        int size = 4;
        if (TextUtils.isEmpty(str)) {
            return size;
        }
        try {
            byte[] data = CompressUtils.compress(str.getBytes());
            size += (4 + data.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    public ByteBuffer writeUtf16String(ByteBuffer buffer, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        final byte[] utf16 = str.getBytes(charset);
        // The prefix is the char count, not the byte count; "ab" writes 2 and then 4 bytes, 8 in
        // all, as getUtf16StringSize reports.
        buffer.putInt(str.length());
        buffer.put(utf16);
        return buffer;
    }

    public abstract int getSize();

    public int getUtf16StringSize(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        final byte[] utf16 = str.getBytes(charset);
        return utf16.length + 4;
    }

    // Layout: total length (compressed size + 4), uncompressed length, compressed bytes
    public ByteBuffer writeCompressedString(ByteBuffer buffer, String str) {
        if (TextUtils.isEmpty(str)) {
            buffer.putInt(0);
        } else {
            try {
                byte[] data = CompressUtils.compress(str.getBytes());
                buffer.putInt(data.length + 4);
                buffer.putInt(str.getBytes().length);
                buffer.put(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer;
    }

    public abstract void write(ByteBuffer buffer);

    public abstract void read(ByteBuffer buffer);

    public final byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getSize());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).clear();
        write(buffer);
        return buffer.array();
    }

    public String readUtf16String(ByteBuffer buffer) {
        int len = buffer.getInt();
        // Each char takes two bytes, so a count above half the remaining bytes cannot be satisfied
        // and is rejected before allocating.
        if (len < 0 || len > buffer.remaining() / 2) {
            throw new BufferUnderflowException();
        }
        byte[] utf16 = new byte[len * 2];
        buffer.get(utf16);
        return new String(utf16, charset);
    }

    public String readCompressedString(ByteBuffer buffer) {
        String str = "";
        int len = buffer.getInt();
        // A written empty string stores 0, and any length of 4 or less leaves no compressed bytes,
        // so both read as empty.
        if (len <= 4) return str;

        try {
            int uncompressedLength = buffer.getInt();
            if (len - 4 > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] buf = new byte[len - 4];
            buffer.get(buf);
            str = new String(CompressUtils.decompress(buf));
            // A decompressed result whose byte length differs from the stored uncompressed length
            // is dropped as empty; decompression errors also leave it empty.
            if (uncompressedLength != str.getBytes().length) {
                str = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
