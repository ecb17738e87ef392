package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 进群应答：服务器上该群的消息条数（最新的消息序号）
 */
public class OnlineAck extends MessageBody {

    public int messageCount;

    public OnlineAck(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(messageCount);
    }

    @Override
    public void read(ByteBuffer buffer) {
        messageCount = buffer.getInt();
    }

    @Override
    public String toString() {
        return "OnlineAck{messageCount=" + messageCount + '}';
    }
}
