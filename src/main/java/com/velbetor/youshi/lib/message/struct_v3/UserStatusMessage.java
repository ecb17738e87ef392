/*
 * Carries one user status as a 2-byte code, read from the buffer at construction and mapped back
 * to a UserStatus through fromCode.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.nio.ByteBuffer;

public class UserStatusMessage extends MessageBody {

    public UserStatus status;

    public UserStatusMessage(ByteBuffer buffer) {
        read(buffer);
    }

    @Override
    public int getSize() {
        return 2;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putShort(status.code);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        status = UserStatus.fromCode(byteBuffer.getShort());
    }
}
