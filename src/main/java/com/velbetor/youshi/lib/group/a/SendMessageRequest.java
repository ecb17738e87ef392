package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 发送群消息
 */
public class SendMessageRequest extends MessageBody {

    public GroupChatMessage message = new GroupChatMessage();

    public SendMessageRequest(GroupChatMessage message) {
        this.message = message;
    }

    public SendMessageRequest(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        return message.getSize();
    }

    @Override
    public void write(ByteBuffer buffer) {
        message.write(buffer);
    }

    @Override
    public void read(ByteBuffer buffer) {
        message.read(buffer);
    }

    @Override
    public String toString() {
        return "SendMessageRequest{message=" + message + '}';
    }
}
