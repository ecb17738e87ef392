/*
 * Meeting creation body that RootApi.newMeeting builds and gets back with the server's reply read
 * into the same fields. Fields go out as title, number, a 2-byte type code, the masters, members
 * and denied strings, maxMic, maxMember, settings and a trailing int flags, and read expects the
 * same order.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class NewMeeting extends MessageBody {
    public String title;
    public String meetNo;
    public String masters;
    public String members;
    public String denied;
    /**
     * The default of 10 is replaced by the constructor argument.
     */
    public int maxMic = 10;
    public int maxMember;
    public String settings;
    /**
     * No constructor sets flags, so requests send 0 unless the caller changes it first.
     */
    public int flags;
    public NewMeeting.MeetType meetType;

    public NewMeeting(String title, String meetNo, NewMeeting.MeetType meetType, String masters, String members, String denied, int maxMic, int maxMember, String setting) {
        this.title = title;
        this.meetNo = meetNo;
        this.meetType = meetType;
        this.masters = masters;
        this.members = members;
        this.denied = denied;
        this.maxMic = maxMic;
        this.maxMember = maxMember;
        this.settings = setting;
    }

    @Override
    public int getSize() {
        // 14 fixed bytes: type code 2, maxMic 4, maxMember 4, flags 4.
        return 14 + getUtf16StringSize(title) +  getUtf16StringSize(meetNo) + getUtf16StringSize(masters) +getUtf16StringSize(members) + getUtf16StringSize(denied) + getUtf16StringSize(settings);
    }

    @Override
    public void write(ByteBuffer buffer) {
        writeUtf16String(buffer, title);
        writeUtf16String(buffer,meetNo);
        // meetType must be non-null here, because its code is read without a check.
        buffer.putShort(meetType.code);
        writeUtf16String(buffer, masters);
        writeUtf16String(buffer, members);
        writeUtf16String(buffer, denied);
        buffer.putInt(maxMic);
        buffer.putInt(maxMember);
        writeUtf16String(buffer, settings);
        buffer.putInt(flags);
    }

    @Override
    public void read(ByteBuffer buffer) {
        title = readUtf16String(buffer);
        meetNo = readUtf16String(buffer);
        meetType = NewMeeting.MeetType.fromCode(buffer.getShort());
        masters = readUtf16String(buffer);
        members = readUtf16String(buffer);
        denied = readUtf16String(buffer);
        maxMic = buffer.getInt();
        maxMember = buffer.getInt();
        settings = readUtf16String(buffer);
        flags = buffer.getInt();
    }

    /**
     * Codes are stored as shorts to fit the 2-byte field; PRIVATE, CLASS, FREE and FORUM follow
     * PUBLIC in sequence.
     */
    public enum MeetType {
    	INSTANT(0x0001),

    	PUBLIC(0x0010),

    	PRIVATE(0x0011),

    	CLASS(0x0012),

    	FREE(0x0013),

    	FORUM(0x0014),;

    	public short code;

    	private MeetType(int code) {
    		this.code = (short) code;
    	}

    	/**
    	 * Linear scan over the six values; unknown codes, including 0, return null.
    	 */
    	public static MeetType fromCode(short code) {
    		for (MeetType value : MeetType.values()) {
    			if (value.code == code) {
    				return value;
    			}
    		}

    		return null;
    	}
    }
}
