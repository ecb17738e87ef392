/*
 * Serializes a numbered list of user ids as the list id, a 4-byte count, one int per id, then an
 * 8-byte timestamp. userIds must be a mutable list of Integer, because write unboxes each element
 * and read clears and refills the list.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.velbetor.youshi.lib.base.MessageBody;

public class UserIdList extends MessageBody {
    public int listId;
    public long timestamp;
    public List userIds;

    public UserIdList(int listId, List userIds) {
        this.userIds = new ArrayList();
        this.listId = listId;
        this.userIds = userIds;
    }

    @Override
    public int getSize() {
        // 16 = list id + count + timestamp. For example, three ids give 3*4 + 16 = 28 bytes.
        return (this.userIds.size() * 4) + 16;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.listId);
        buffer.putInt(this.userIds.size());
        for (int i = 0; i < this.userIds.size(); i++) {
            buffer.putInt(((Integer) this.userIds.get(i)).intValue());
        }
        buffer.putLong(this.timestamp);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.userIds.clear();
        this.listId = buffer.getInt();
        int length = buffer.getInt();
        for (int i = 0; i < length; i++) {
            this.userIds.add(Integer.valueOf(buffer.getInt()));
        }
        this.timestamp = buffer.getLong();
    }
}
