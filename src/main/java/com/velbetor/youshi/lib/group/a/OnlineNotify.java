package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.message.struct_v3.EndPoint;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 群成员上线通知：终端个数，然后每个终端（id 和状态）
 */
public class OnlineNotify extends MessageBody {

    public ArrayList<EndPoint> endPoints = new ArrayList<>();

    public OnlineNotify(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        int size = 4;
        for (int i = 0; i < endPoints.size(); i++) {
            size += endPoints.get(i).getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(endPoints.size());
        for (int i = 0; i < endPoints.size(); i++) {
            endPoints.get(i).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            endPoints.add(new EndPoint(buffer));
        }
    }

    @Override
    public String toString() {
        return "OnlineNotify{endPoints=" + endPoints + '}';
    }
}
