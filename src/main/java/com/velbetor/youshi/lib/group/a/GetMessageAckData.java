package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 取群消息的应答：个数，然后每条消息
 */
public class GetMessageAckData extends MessageBody {

    public ArrayList<GroupChatMessage> messages = new ArrayList<>();

    public GetMessageAckData(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        int size = 4;
        for (int i = 0; i < messages.size(); i++) {
            size += messages.get(i).getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(messages.size());
        for (int i = 0; i < messages.size(); i++) {
            messages.get(i).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            GroupChatMessage message = new GroupChatMessage();
            message.read(buffer);
            messages.add(message);
        }
    }

    @Override
    public String toString() {
        return "GetMessageAckData{messages=" + messages + '}';
    }
}
