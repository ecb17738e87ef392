package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 进入群（房间）：上线信息和本地的群版本号（-1 表示没有）
 */
public class OnlineRequest extends MessageBody {

    public OnlineInfo info;

    public long groupVersion;

    public OnlineRequest(OnlineInfo info, long groupVersion) {
        this.info = info;
        this.groupVersion = groupVersion;
    }

    @Override
    public int getSize() {
        return info.getSize() + 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        info.write(buffer);
        buffer.putLong(groupVersion);
    }

    @Override
    public void read(ByteBuffer buffer) {
        info = new OnlineInfo(buffer);
        groupVersion = buffer.getLong();
    }

    @Override
    public String toString() {
        return "OnlineRequest{info=" + info + ", groupVersion=" + groupVersion + '}';
    }
}
