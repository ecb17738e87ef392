package com.velbetor.youshi.lib.group.a;

import android.util.SparseIntArray;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员：个数，然后每个用户id
 */
public class RemoveMembersRequest extends MessageBody {

    public ArrayList<Integer> userIds = new ArrayList<>();

    /**
     * The keys are the user ids.
     */
    public RemoveMembersRequest(SparseIntArray users) {
        for (int i = 0; i < users.size(); i++) {
            userIds.add(users.keyAt(i));
        }
    }

    public RemoveMembersRequest(List<Integer> users) {
        userIds.addAll(users);
    }

    public RemoveMembersRequest(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        return 4 + userIds.size() * 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(userIds.size());
        for (int i = 0; i < userIds.size(); i++) {
            buffer.putInt(userIds.get(i));
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        int size = buffer.getInt();
        for (int i = 0; i < size; i++) {
            userIds.add(buffer.getInt());
        }
    }

    @Override
    public String toString() {
        return "RemoveMembersRequest{userIds=" + userIds + '}';
    }
}
