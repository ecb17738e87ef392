package com.velbetor.youshi.lib.group.a;

import com.google.common.primitives.UnsignedInteger;
import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;

/**
 * 上线信息：状态、终端id、标志、名称
 */
public class OnlineInfo extends MessageBody {

    public UserStatus status;

    public long epId;

    public int flags;

    public String name;

    public OnlineInfo(UserStatus status, long epId, int flags, String name) {
        this.status = status;
        this.epId = epId;
        this.flags = flags;
        this.name = name;
    }

    public OnlineInfo(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        return 2 + 4 + 4 + getUtf16StringSize(name);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort(status.code);
        buffer.putInt(UnsignedInteger.valueOf(epId).intValue());
        buffer.putInt(flags);
        writeUtf16String(buffer, name);
    }

    @Override
    public void read(ByteBuffer buffer) {
        status = UserStatus.fromCode(buffer.getShort());
        epId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
        flags = buffer.getInt();
        name = readUtf16String(buffer);
    }

    @Override
    public String toString() {
        return "OnlineInfo{status=" + status + ", epId=" + epId + ", flags=" + flags + ", name='" + name + "'}";
    }
}
