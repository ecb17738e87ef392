/*
 * Binary body carrying a user id, a count field and a list of ChatMessage records, each of which
 * reads and writes itself. The layout is three 4-byte ints (userId, messageCount, list length)
 * followed by the records back to back.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GetMessage extends MessageBody {

    public int userId;
    public int messageCount;
    public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

    public GetMessage(int userId, int clientMessageId) {
        this.userId = userId;
        this.messageCount = clientMessageId;
    }

    public GetMessage(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        // Twelve bytes for the three leading ints plus each record's own size, so an empty list
        // gives 12.
        int size = 12;
        for (int i = 0; i < this.messages.size(); i++) {
            size += this.messages.get(i).getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(userId);
        buffer.putInt(messageCount);
        buffer.putInt(messages.size());
        for (int i = 0; i < this.messages.size(); i++) {
            this.messages.get(i).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        userId = buffer.getInt();
        messageCount = buffer.getInt();
        // The stored list length, not messageCount, decides how many records are read.
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            ChatMessage msg = new ChatMessage();
            msg.read(buffer);
            // Records are appended, so calling read twice on the same object accumulates both
            // batches.
            this.messages.add(msg);
        }
    }

    @Override
    public String toString() {
        return "GetMessage{" + "userId=" + userId + ", messageCount="
                + messageCount + ", messages=" + messages + '}';
    }
}
