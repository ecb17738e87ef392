/*
 * Prefixes a UserInfo with a 4-byte user id. The constructor creates an empty UserInfo so that
 * read always has an object to fill.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class UserInfoHolder extends MessageBody {
    public UserInfo userInfo;
    public int userId;

    public UserInfoHolder(int userId) {
        this.userInfo = new UserInfo();
        this.userId = userId;
    }

    @Override
    public int getSize() {
        // 4 bytes for the leading userId ahead of the profile.
        return this.userInfo.getSize() + 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.userId);
        this.userInfo.write(buffer);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.userId = buffer.getInt();
        this.userInfo.read(buffer);
    }
}
