package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 客户端确认收到数据后，请求更新消息条数：已收到的最后一条消息序号
 */
public class UpdateMessageCount extends MessageBody {

    public int messageId;

    public UpdateMessageCount(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(messageId);
    }

    @Override
    public void read(ByteBuffer buffer) {
        messageId = buffer.getInt();
    }

    @Override
    public String toString() {
        return "UpdateMessageCount{messageId=" + messageId + '}';
    }
}
