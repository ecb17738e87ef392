/*
 * Wraps a GroupHeader between a 4-byte record id and a 4-byte record version, and delegates the
 * middle bytes to the header.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class GroupRecord extends MessageBody {
    public final GroupHeader group;
    public int recordId;
    public int recordVersion;

    public GroupRecord(int recordId, GroupHeader group) {
        this.recordId = recordId;
        this.group = group;
    }

    @Override
    public int getSize() {
        // The 8 is the two ints around the header.
        return this.group.getSize() + 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.recordId);
        this.group.write(buffer);
        buffer.putInt(this.recordVersion);
    }

    /**
     * Reads into the header given at construction and overwrites its fields, so that header must
     * not be null.
     */
    @Override
    public void read(ByteBuffer buffer) {
        this.recordId = buffer.getInt();
        this.group.read(buffer);
        this.recordVersion = buffer.getInt();
    }
}
