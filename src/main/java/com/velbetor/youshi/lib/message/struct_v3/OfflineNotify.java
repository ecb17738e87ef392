/*
 * Builds a notification from a buffer that holds two counted lists: per-sender message counts,
 * then chat messages. Field initializers run before the constructor body, so both lists exist when
 * the constructor calls read. write emits each list as a 4-byte count followed by its elements,
 * which is the layout read consumes.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 离线-离线提醒
 */
public class OfflineNotify extends MessageBody {
    //消息统计
    public ArrayList messageCounts = new ArrayList();
    //消息列表
    public ArrayList messages = new ArrayList();

    public OfflineNotify(ByteBuffer byteBuffer) {
        read(byteBuffer);
    }

    @Override
    public int getSize() {
        // Starts at 8 for the two 4-byte counts; for example, two MessageCount entries and no
        // messages give 8 + 2*8 = 24.
        int size=8;
        for (int i = 0;i<messageCounts.size();i++) {
            // Elements are cast, so a list holding any other type throws ClassCastException here
            // and in write.
            MessageCount element = (MessageCount) messageCounts.get(i);
            size+=element.getSize();
        }
        for (int i = 0;i<messages.size();i++) {
            ChatMessage element = (ChatMessage) messages.get(i);
            size+=element.getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(messageCounts.size());
        for (int i = 0;i<messageCounts.size();i++) {
            MessageCount element = (MessageCount) messageCounts.get(i);
            element.write(buffer);
        }
        buffer.putInt(messages.size());
        for (int i = 0;i<messages.size();i++) {
            ChatMessage element = (ChatMessage) messages.get(i);
            element.write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        // Elements are appended without clearing, so a second read adds to what the constructor
        // already parsed.
        int messageCountsSize = byteBuffer.getInt();
        for (int i = 0;i<messageCountsSize;i++) {
            MessageCount element = new MessageCount();
            element.read(byteBuffer);
            messageCounts.add(element);
        }
        int messageSize = byteBuffer.getInt();
        for (int i = 0;i<messageSize;i++) {
            ChatMessage element = new ChatMessage();
            element.read(byteBuffer);
            messages.add(element);
        }
    }

    @Override
    public String toString() {
        return "OfflineNotify{" +
                "messageCounts=" + messageCounts +
                ", messages=" + messages +
                '}';
    }
}
