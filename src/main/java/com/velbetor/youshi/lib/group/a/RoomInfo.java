package com.velbetor.youshi.lib.group.a;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.group.model.GroupUser;

import java.nio.ByteBuffer;

/**
 * 群（房间）信息：当前的全部成员
 */
public class RoomInfo extends MessageBody {

    public SparseArray<GroupUser> users = new SparseArray<>();

    public RoomInfo(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        int size = 4;
        for (int i = 0; i < users.size(); i++) {
            size += users.valueAt(i).getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(users.size());
        for (int i = 0; i < users.size(); i++) {
            users.valueAt(i).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            GroupUser user = new GroupUser();
            user.read(buffer);
            users.put(user.id, user);
        }
    }

    @Override
    public String toString() {
        return "RoomInfo{users=" + users + '}';
    }
}
