package com.velbetor.youshi.lib.group.model;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 群成员：用户id、名称、角色、标志
 */
public class GroupUser extends MessageBody {

    public int id;

    public String name;

    public int role;

    public int flag;

    public GroupUser() {
    }

    public GroupUser(int id, String name, int role, int flag) {
        this.id = id;
        this.name = name;
        this.role = role;
        this.flag = flag;
    }

    @Override
    public int getSize() {
        return 4 + getUtf16StringSize(name) + 4 + 4;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(id);
        writeUtf16String(buffer, name);
        buffer.putInt(role);
        buffer.putInt(flag);
    }

    @Override
    public void read(ByteBuffer buffer) {
        id = buffer.getInt();
        name = readUtf16String(buffer);
        role = buffer.getInt();
        flag = buffer.getInt();
    }

    @Override
    public String toString() {
        return "GroupUser{id=" + id + ", name='" + name + "', role=" + role + ", flag=" + flag + '}';
    }
}
