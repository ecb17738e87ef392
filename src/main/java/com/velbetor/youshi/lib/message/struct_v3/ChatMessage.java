/*
 * Serializes one chat message to and from a ByteBuffer in a fixed order: sender id, receiver id,
 * type, guid, time, text and extra text. getSize gives the byte count that write will produce, so
 * a caller can size a buffer, and read must consume the fields in exactly the order write emits
 * them. The fields are assigned through this but declared on the TcpMessage superclass.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.TcpMessage;

import java.nio.ByteBuffer;

/**
 * 聊天-消息结构
 */
public class ChatMessage extends TcpMessage {

    public ChatMessage() {

    }

    public ChatMessage(int fromId, int toId, MessageType messageType, String guid, long messageTime, String message, String extend) {
        this.fromId = fromId;
        this.toId = toId;
        this.messageType = messageType;
        this.guid = guid;
        this.messageTime = messageTime;
        this.message = message;
        this.extend = extend;
    }

    @Override
    public int getSize() {
        // Three 4-byte ints plus one 8-byte long give 20 fixed bytes, and each of the three
        // strings adds what getUtf16StringSize reports for it.
        return 3*4+8+getUtf16StringSize(guid)+
                getUtf16StringSize(message)+getUtf16StringSize(extend);

    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromId);
        buffer.putInt(toId);
        // The type is sent as its enum ordinal, so reordering the MessageType constants changes
        // the value on the wire; messageType must be non-null here.
        buffer.putInt(messageType.ordinal());
        writeUtf16String(buffer, guid);
        buffer.putLong(messageTime);
        writeUtf16String(buffer, message);
        writeUtf16String(buffer, extend);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        fromId=byteBuffer.getInt();
        toId=byteBuffer.getInt();
        messageType=MessageType.fromOrdinal(byteBuffer.getInt());
        guid = readUtf16String(byteBuffer);
        messageTime=byteBuffer.getLong();
        message = readUtf16String(byteBuffer);
        extend = readUtf16String(byteBuffer);
    }

    @Override
    public String toString() {
        // messageType.name() needs a non-null type, so printing a no-arg instance before read
        // throws NullPointerException.
        return "Message{" +
                "fromId=" + fromId +
                ", toId=" + toId +
                ", messageType=" + messageType.name() +
                ", guid='" + guid + '\'' +
                ", messageTime=" + messageTime +
                ", message='" + message + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }
}
