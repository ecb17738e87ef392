/*
 * Carries a list of ints as a 4-byte count followed by one 4-byte int per element, so three values
 * take 4 + 3*4 = 16 bytes.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * int类型的链表
 */
public class IntList extends MessageBody {
    public List values;

    public IntList(){
        this.values = new ArrayList();
    }

    public IntList(List values) {
        // The given list is stored as is, so a later read clears and refills the caller's own
        // list.
        this.values = values;
    }

    @Override
    public int getSize() {
        return 4+values.size()*4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(values.size());
        for (int i = 0;i<values.size();i++) {
            // Each element is cast to Integer and unboxed, so a non-Integer element throws
            // ClassCastException.
            buffer.putInt((int)values.get(i));
        }
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        values.clear();
        int size = byteBuffer.getInt();
        for (int i = 0;i<size;i++) {
            values.add((byteBuffer.getInt()));
        }
    }
}
