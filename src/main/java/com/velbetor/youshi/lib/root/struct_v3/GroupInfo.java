/*
 * Serializes a full group description. It starts with the same id, name, type, description and
 * flag sequence that GroupHeader writes, then appends member limit, creator, server id and an
 * 8-byte version. getSize, write and read all rely on this one field order, and toString prints
 * every serialized field.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class GroupInfo extends MessageBody {
    public int creator;
    public String groupDescription;
    public int groupFlag;
    public int groupId;
    public String groupName;
    public short groupType;
    public long groupVersion;
    public int maxMember;
    public int serverId;

    /**
     * The no-argument form leaves every field at its default so that read can fill it.
     */
    public GroupInfo() {
    }

    /**
     * Sets only the header-like fields; maxMember, creator, serverId and groupVersion stay zero
     * until they are assigned or read.
     */
    public GroupInfo(int id, String name, short type, String description, int flag) {
        this.groupId = id;
        this.groupName = name;
        this.groupType = type;
        this.groupDescription = description;
        this.groupFlag = flag;
    }

    @Override
    public int getSize() {
        // Fixed fields total 30 bytes: 4 (id) + 2 (type) + 4 each for flag, maxMember, creator and
        // serverId + 8 (version) = 30. The two strings are added on top.
        return (getUtf16StringSize(this.groupName) + 30) + getUtf16StringSize(this.groupDescription);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.groupId);
        writeUtf16String(buffer, this.groupName);
        buffer.putShort(this.groupType);
        writeUtf16String(buffer, this.groupDescription);
        buffer.putInt(this.groupFlag);
        buffer.putInt(this.maxMember);
        buffer.putInt(this.creator);
        buffer.putInt(this.serverId);
        buffer.putLong(this.groupVersion);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.groupId = buffer.getInt();
        this.groupName = readUtf16String(buffer);
        this.groupType = buffer.getShort();
        this.groupDescription = readUtf16String(buffer);
        this.groupFlag = buffer.getInt();
        this.maxMember = buffer.getInt();
        this.creator = buffer.getInt();
        this.serverId = buffer.getInt();
        this.groupVersion = buffer.getLong();
    }

    @Override
    public String toString() {
        return "GroupInfo{groupId=" + this.groupId + ", groupName='" + this.groupName + '\'' + ", groupType=" + this.groupType + ", groupDescription='" + this.groupDescription + '\'' + ", groupFlag=" + this.groupFlag + ", maxMember=" + this.maxMember + ", creator=" + this.creator + ", serverId=" + this.serverId + ", groupVersion=" + this.groupVersion + '}';
    }
}
