/*
 * Serializes a group's id, name, type, description and flag. write and read walk the same field
 * order, with the two strings placed between fixed-width fields, so reordering either method alone
 * would shift every later field.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class GroupHeader extends MessageBody {
    public int groupFlag;
    public int groupId;
    public String groupName;
    public short groupType;
    public String groupDescription;

    public GroupHeader(int id, String name, short type, String description, int flag) {
        this.groupId = id;
        this.groupName = name;
        this.groupType = type;
        this.groupDescription = description;
        this.groupFlag = flag;
    }

    @Override
    public int getSize() {
        // The constant 10 covers the 4-byte id, the 2-byte type and the 4-byte flag; each string
        // adds whatever getUtf16StringSize reports for it.
        return (getUtf16StringSize(this.groupName) + 10) + getUtf16StringSize(this.groupDescription);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.groupId);
        writeUtf16String(buffer, this.groupName);
        buffer.putShort(this.groupType);
        writeUtf16String(buffer, this.groupDescription);
        buffer.putInt(this.groupFlag);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.groupId = buffer.getInt();
        this.groupName = readUtf16String(buffer);
        this.groupType = buffer.getShort();
        this.groupDescription = readUtf16String(buffer);
        this.groupFlag = buffer.getInt();
    }
}
