package com.velbetor.youshi.lib.group.a;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

/**
 * 取群消息：从本地最后的消息序号起取 count 条
 */
public class GetMessageRequest extends MessageBody {

    public int fromMessageId;

    public int count;

    public GetMessageRequest(int fromMessageId, int count) {
        this.fromMessageId = fromMessageId;
        this.count = count;
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(fromMessageId);
        buffer.putInt(count);
    }

    @Override
    public void read(ByteBuffer buffer) {
        fromMessageId = buffer.getInt();
        count = buffer.getInt();
    }

    @Override
    public String toString() {
        return "GetMessageRequest{fromMessageId=" + fromMessageId + ", count=" + count + '}';
    }
}
