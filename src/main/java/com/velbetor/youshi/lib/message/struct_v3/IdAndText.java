/*
 * Pairs an int code with a string and serializes them as a 4-byte int followed by the string in
 * the base class's UTF-16 encoding; getSize, write and read all use that same two-field order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class IdAndText extends MessageBody {
    public int code;
    public String text;

    public IdAndText() {

    }

    public IdAndText(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public int getSize() {
        return 4+getUtf16StringSize(text);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(code);
        writeUtf16String(buffer, text);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        code=byteBuffer.getInt();
        text = readUtf16String(byteBuffer);
    }
}
