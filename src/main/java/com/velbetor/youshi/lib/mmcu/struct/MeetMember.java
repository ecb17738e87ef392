/*
 * Serializes one meeting participant as an int id, a short user-type code, an int mic index, a
 * UTF-16 name, an int roles value and three more UTF-16 strings. write and read follow that same
 * field order, and getSize adds the fixed widths to each string's UTF-16 size. The nested UserType
 * maps the short code on the wire to an enum, with GUEST as the fallback.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class MeetMember extends MessageBody {
    public int userId;
    public UserType userType;
    public int micIndex;
    public String fullName;
    public int roles;
    public String email;
    public String faceMd5;
    public String entryAddress;

    public MeetMember() {
    }

    public MeetMember(int userId, UserType userType, int micIndex, String fullName, int roles, String email, String faceMd5, String entryAddress) {
        this.userId = userId;
        this.userType = userType;
        this.micIndex = micIndex;
        this.fullName = fullName;
        this.roles = roles;
        this.email = email;
        this.faceMd5 = faceMd5;
        this.entryAddress = entryAddress;
    }

    @Override
    public int getSize() {
        // The fixed part is 14 bytes: 4 for userId, 2 for the userType code, 4 for micIndex and 4
        // for roles; the rest depends on the four strings.
        return  4 + 2 + 4 + getUtf16StringSize(fullName) + 4 + getUtf16StringSize(email) + getUtf16StringSize(faceMd5) + getUtf16StringSize(entryAddress);
    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        byteBuffer.putInt(userId);
        // userType has to be set before write, because its code is read from the enum.
        byteBuffer.putShort(userType.code);
        byteBuffer.putInt(micIndex);
        writeUtf16String(byteBuffer, fullName);
        byteBuffer.putInt(roles);
        writeUtf16String(byteBuffer, email);
        writeUtf16String(byteBuffer, faceMd5);
        writeUtf16String(byteBuffer, entryAddress);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        userId = byteBuffer.getInt();
        // Codes outside 0 to 3 become GUEST instead of failing, so writing the member again sends
        // 0 for them.
        userType = UserType.fromCode(byteBuffer.getShort());
        micIndex = byteBuffer.getInt();
        fullName = readUtf16String(byteBuffer);
        roles = byteBuffer.getInt();
        email = readUtf16String(byteBuffer);
        faceMd5 = readUtf16String(byteBuffer);
        entryAddress = readUtf16String(byteBuffer);
    }

    @Override
    public String toString() {
        return "MeetMember{" +
                "userId=" + userId +
                ", userType=" + userType +
                ", micIndex=" + micIndex +
                ", fullName='" + fullName + '\'' +
                ", roles=" + roles +
                ", email='" + email + '\'' +
                ", faceMd5='" + faceMd5 + '\'' +
                ", entryAddress='" + entryAddress + '\'' +
                '}';
    }

    public enum UserType {
        GUEST (0), MEMBER (1), ADMIN (2), MASTER (3);


        /**
         * Kept as a short because it goes on the wire with putShort; the constructor narrows the
         * int literal.
         */
        short code;

        UserType(int code) {
            this.code = (short) code;
        }

        public static UserType fromCode(short code) {
            for (UserType userType : values()) {
                if (userType.code == code) {
                    return userType;
                }
            }
            return GUEST;
        }
    }
}
