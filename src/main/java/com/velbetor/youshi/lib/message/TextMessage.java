/*
 * Serializes a text entry as a little-endian record: the 4-byte length of the text in the default
 * charset, the text bytes, one flag byte and a 4-byte value.
 */
package com.velbetor.youshi.lib.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextMessage {

    public String text;
    public byte flag;
    public int value;

    public TextMessage() {
    }

    public TextMessage(String text, byte flag, int value) {
        this.text = text;
        this.flag = flag;
        this.value = value;
    }

    public byte[] serialize() {
        // Sized exactly, so a 5-byte text gives 4 + 5 + 1 + 4 = 14 bytes and array() returns the
        // whole record; a null text throws NullPointerException.
        ByteBuffer buffer = ByteBuffer.allocate(4 + text.getBytes().length + 1 + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.clear();
        buffer.putInt(text.getBytes().length);
        buffer.put(text.getBytes());
        buffer.put(flag);
        buffer.putInt(value);
        return buffer.array();
    }
}
