/*
 * Records how many messages one sender has, as two 4-byte ints (sender id, then count), 8 fixed
 * bytes in all. OfflineNotify creates these with the no-arg constructor and fills them through
 * read.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 离线-消息数据结构
 */
public class MessageCount extends MessageBody {
    public int fromUid;//发送方Id
    public int count;//消息数量

    @Override
    public int getSize() {
        return 2*4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromUid);
        buffer.putInt(count);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        fromUid=byteBuffer.getInt();
        count=byteBuffer.getInt();
    }

    @Override
    public String toString() {
        return "MessageCount{" +
                "fromUid=" + fromUid +
                ", count=" + count +
                '}';
    }
}
