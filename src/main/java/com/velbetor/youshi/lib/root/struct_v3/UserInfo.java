/*
 * Serializes a user profile as a 4-byte id, seven UTF-16 strings, a 4-byte meetId, one more
 * string, then role, flags and four 8-byte times or versions. write and read share this exact
 * order, with meetId sitting between the runs of strings. Any field change must therefore be made
 * in getSize, write and read together.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

/**
 * With no explicit constructor, every string starts null and every number starts at zero until it
 * is assigned or read.
 */
public class UserInfo extends MessageBody {
    public int flags;
    public String email;
    public String emailAddress;
    public String fullName;
    public long friendVersion;
    public long groupVersion;
    public String innerId;
    public long loginTime;
    public int meetId;
    public String mobile;
    public String moreInfo;
    public String personMessage;
    public long registerTime;
    public String realName;
    public int role;
    public int userId;

    @Override
    public int getSize() {
        // The 48 fixed bytes are four ints (userId, meetId, role, flags) = 16 plus four longs =
        // 32; each of the eight strings adds its encoded size.
        return ((((((((getUtf16StringSize(this.email) + 48) + getUtf16StringSize(this.emailAddress)) + getUtf16StringSize(this.mobile)) + getUtf16StringSize(this.innerId)) + getUtf16StringSize(this.fullName)) + getUtf16StringSize(this.realName)) + getUtf16StringSize(this.personMessage)) + getUtf16StringSize(this.moreInfo));
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.userId);
        writeUtf16String(buffer, this.email);
        writeUtf16String(buffer, this.emailAddress);
        writeUtf16String(buffer, this.mobile);
        writeUtf16String(buffer, this.innerId);
        writeUtf16String(buffer, this.fullName);
        writeUtf16String(buffer, this.realName);
        writeUtf16String(buffer, this.personMessage);
        // meetId interrupts the strings here, and read expects it at the same spot.
        buffer.putInt(this.meetId);
        writeUtf16String(buffer, this.moreInfo);
        buffer.putInt(this.role);
        buffer.putInt(this.flags);
        buffer.putLong(this.registerTime);
        buffer.putLong(this.loginTime);
        buffer.putLong(this.friendVersion);
        buffer.putLong(this.groupVersion);
    }

    /**
     * Each string read takes however many bytes readUtf16String consumes, so a mismatch anywhere
     * earlier misaligns every later field.
     */
    @Override
    public void read(ByteBuffer buffer) {
        this.userId = buffer.getInt();
        this.email = readUtf16String(buffer);
        this.emailAddress = readUtf16String(buffer);
        this.mobile = readUtf16String(buffer);
        this.innerId = readUtf16String(buffer);
        this.fullName = readUtf16String(buffer);
        this.realName = readUtf16String(buffer);
        this.personMessage = readUtf16String(buffer);
        this.meetId = buffer.getInt();
        this.moreInfo = readUtf16String(buffer);
        this.role = buffer.getInt();
        this.flags = buffer.getInt();
        this.registerTime = buffer.getLong();
        this.loginTime = buffer.getLong();
        this.friendVersion = buffer.getLong();
        this.groupVersion = buffer.getLong();
    }

    /**
     * Lists all sixteen fields in serialized order; flags is printed under the label flag.
     */
    @Override
    public String toString() {
        return "UserInfo{userId=" + this.userId + ", email='" + this.email + '\'' + ", emailAddress='" + this.emailAddress + '\'' + ", mobile='" + this.mobile + '\'' + ", innerId='" + this.innerId + '\'' + ", fullName='" + this.fullName + '\'' + ", realName='" + this.realName + '\'' + ", personMessage='" + this.personMessage + '\'' + ", meetId=" + this.meetId + ", moreInfo='" + this.moreInfo + '\'' + ", role=" + this.role + ", flag=" + this.flags + ", registerTime=" + this.registerTime + ", loginTime=" + this.loginTime + ", friendVersion=" + this.friendVersion + ", groupVersion=" + this.groupVersion + '}';
    }
}
