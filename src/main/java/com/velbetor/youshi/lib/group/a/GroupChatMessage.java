package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.TcpMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;

import java.nio.ByteBuffer;

/**
 * 群聊消息：与 ChatMessage 相同，另带服务器的消息序号 messageId，目标是群（房间）本身。
 */
public class GroupChatMessage extends TcpMessage {

    public GroupChatMessage() {
    }

    public GroupChatMessage(int fromId, MessageType messageType, String guid, long messageTime, String message, String extend) {
        this.fromId = fromId;
        this.messageType = messageType;
        this.guid = guid;
        this.messageTime = messageTime;
        this.message = message;
        this.extend = extend;
    }

    @Override
    public int getSize() {
        return 3 * 4 + 8 + getUtf16StringSize(guid) + getUtf16StringSize(message) + getUtf16StringSize(extend);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromId);
        buffer.putInt(messageId);
        buffer.putInt(messageType.ordinal());
        writeUtf16String(buffer, guid);
        buffer.putLong(messageTime);
        writeUtf16String(buffer, message);
        writeUtf16String(buffer, extend);
    }

    @Override
    public void read(ByteBuffer buffer) {
        fromId = buffer.getInt();
        messageId = buffer.getInt();
        messageType = MessageType.fromOrdinal(buffer.getInt());
        guid = readUtf16String(buffer);
        messageTime = buffer.getLong();
        message = readUtf16String(buffer);
        extend = readUtf16String(buffer);
    }

    @Override
    public String toString() {
        return "GroupChatMessage{fromId=" + fromId + ", messageId=" + messageId + ", messageType=" + messageType
                + ", guid='" + guid + "', messageTime=" + messageTime + ", message='" + message + "', extend='" + extend + "'}";
    }
}
