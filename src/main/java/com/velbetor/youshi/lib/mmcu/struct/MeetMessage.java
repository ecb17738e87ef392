/*
 * Serializes a meeting chat message as a UTF-16 id, sender and receiver ints, a type, UTF-16 text
 * and a long timestamp. getSize counts 4 + 4 + 4 for the three ints and 8 for the long, plus the
 * size of both strings.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

import java.nio.ByteBuffer;

public class MeetMessage extends MessageBody {
    public String messageId;
    public int fromId;
    public int toId;
    public MessageType messageType;
    public String message;
    public long messageTime;

    @Override
    public int getSize() {
        return getUtf16StringSize(messageId) + 4 + 4 + 4 + getUtf16StringSize(message) + 8;
    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        writeUtf16String(byteBuffer, messageId);
        byteBuffer.putInt(fromId);
        byteBuffer.putInt(toId);
        // The type goes out as its enum ordinal and comes back through MessageType.fromOrdinal, so
        // reordering the MessageType constants changes the wire value of every type.
        byteBuffer.putInt(messageType.ordinal());
        writeUtf16String(byteBuffer, message);
        byteBuffer.putLong(messageTime);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        messageId = readUtf16String(byteBuffer);
        fromId = byteBuffer.getInt();
        toId = byteBuffer.getInt();
        messageType = MessageType.fromOrdinal(byteBuffer.getInt());
        message = readUtf16String(byteBuffer);
        messageTime = byteBuffer.getLong();
    }

    @Override
    public String toString() {
        return "MeetMessage{" +
                "messageId='" + messageId + '\'' +
                ", fromId=" + fromId +
                ", toId=" + toId +
                ", messageType=" + messageType +
                ", message='" + message + '\'' +
                ", messageTime=" + messageTime +
                '}';
    }
}
