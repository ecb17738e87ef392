/*
 * Holds two ints serialized as 8 fixed bytes, first and then second. There is no no-arg
 * constructor, so read needs an instance already built with two values.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class IntPair extends MessageBody {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getSize() {
        return 4+4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(first);
        buffer.putInt(second);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        first=byteBuffer.getInt();
        second=byteBuffer.getInt();
    }
}
