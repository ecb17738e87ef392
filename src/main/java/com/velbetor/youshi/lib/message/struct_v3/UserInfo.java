/*
 * Serializes a user's name, status, flags, timestamp and id list in that order, and read consumes
 * the same order. The id list is sent as a 4-byte count followed by one 4-byte int per id.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 状态-用户信息
 */
public class UserInfo extends MessageBody {
    //用户名
    public String name;
    //用户状态
    public UserStatus status; //用户当前状态
    //用户属性
    public int flags; //属性
    public long timestamp;
    //用户ID列表
    public ArrayList ids = new ArrayList();

    public UserInfo() {

    }

    public UserInfo(String name, UserStatus status, int flags, long timestamp, ArrayList ids) {
        this.name = name;
        this.status = status;
        this.flags = flags;
        this.timestamp = timestamp;
        this.ids = ids;
    }

    @Override
    public int getSize() {
        // Name bytes plus 2 (status short), 4 (flags), 8 (timestamp) and 4 (id count), then 4 per
        // id; two ids give the name size + 26.
        return getUtf16StringSize(name)+2+4+8+4+ids.size()*4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        writeUtf16String(buffer, name);
        buffer.putShort(status.code);
        buffer.putInt(flags);
        buffer.putLong(timestamp);
        buffer.putInt(ids.size());
        for (int i = 0;i<ids.size();i++) {
            // Each id must be an Integer or a ClassCastException is thrown; status must also be
            // non-null for write to reach this point.
            Integer element = (Integer) ids.get(i);
            buffer.putInt(element);
        }
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        name = readUtf16String(byteBuffer);
        status=UserStatus.fromCode(byteBuffer.getShort());
        flags=byteBuffer.getInt();
        timestamp=byteBuffer.getLong();
        int idsSize=byteBuffer.getInt();
        // Ids are appended without clearing the list, so reading into a reused instance keeps its
        // old ids.
        for(int i=0;i<idsSize;i++) {
            ids.add(byteBuffer.getInt());
        }
    }
}
