/*
 * Wraps a chat message with a notify flag, laid out as one flag byte followed by the ChatMessage
 * bytes, so getSize is 1 plus the message's size.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 聊天-发送消息
 */
public class SendMessage extends MessageBody {
    //消息
    public ChatMessage message = new ChatMessage();
    //是否通知
    public boolean isNotify;

    public SendMessage(ByteBuffer byteBuffer) {
        // The field initializer has already created an empty ChatMessage, and read fills that
        // object in place.
        read(byteBuffer);
    }

    public SendMessage(boolean isNotify, ChatMessage message) {
        this.isNotify = isNotify;
        this.message = message;
    }

    @Override
    public int getSize() {
        return 1+message.getSize();
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put((byte)(isNotify?1:0));
        message.write(buffer);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        // Only a byte equal to 1 reads as true; 0 and every other value read as false.
        isNotify=(1==byteBuffer.get());
        message.read(byteBuffer);
    }

    @Override
    public String toString() {
        return "SendMessage{" +
                "isNotify=" + isNotify +
                ", message=" + message +
                '}';
    }
}
