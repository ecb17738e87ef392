/*
 * Holds one new-meeting record and converts it to and from a byte layout of six strings plus a
 * short type and three ints. Each string is written as its char count followed by its encoded
 * bytes. parse reads the fields in exactly the order toBytes writes them, so a new field must go
 * at the same position in both and also be counted in getByteSize.
 */
package com.quanelia.zenolib.rootclient;

import com.quanelia.zenolib.util.UnicodeStrings;

import java.nio.ByteBuffer;

/**
 * 新会议
 *
 */
public class NewMeetingT extends RootMessage {
	private String meetNo; // 会议号
	private String meetName; // 会议名称
	/**
	 * Raw short code; NewMeetingT$MEET_TYPE.fromCode maps it to a constant, for example 0x0011 to
	 * MEET_TYPE_PRIVATE.
	 */
	private short meetType; // 会议类型
	private String masters; // 主持人
	private String members; // 会员
	private String denieds; // 黑名单
	private int maxMic = 10; // 最大连麦数
	private int maxMember; // 最大会员数
	private String settings; // 会议配置
	private int result;

	public NewMeetingT(String meetNo, String meetName, short meetType,
			String masters, String members, String denieds, int maxMic,
			int maxMember, String settings, int result) {
		this.meetNo = meetNo;
		this.meetName = meetName;
		this.meetType = meetType;
		this.masters = masters;
		this.members = members;
		this.denieds = denieds;
		this.maxMic = maxMic;
		this.maxMember = maxMember;
		this.settings = settings;
		this.result = result;
	}
	public int getResult() {
		return result;
	}

	@Override
	protected Object parse(ByteBuffer buffer) {
		// Each string's length is read as a char count and doubled to get its byte length, so a
		// count of 3 reads 6 bytes. A negative count throws NegativeArraySizeException, and a
		// buffer too short throws BufferUnderflowException.
		byte[] temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.meetNo = UnicodeStrings.decode(temp);

		temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.meetName = UnicodeStrings.decode(temp);

		this.meetType = buffer.getShort();
		temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.masters = UnicodeStrings.decode(temp);

		temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.members = UnicodeStrings.decode(temp);

		temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.denieds = UnicodeStrings.decode(temp);

		this.maxMic = buffer.getInt();
		this.maxMember = buffer.getInt();

		temp = new byte[buffer.getInt() * 2];
		buffer.get(temp);
		this.settings = UnicodeStrings.decode(temp);
		result = buffer.getInt();
		return this;
	}

	@Override
	public RootDataType getDataType() {
		return RootDataType.NEWMEETINGT;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer buffer = allocateBuffer();

		buffer.putInt(UnicodeStrings.charCount(meetNo));
		buffer.put(UnicodeStrings.encode(meetNo));

		buffer.putInt(UnicodeStrings.charCount(meetName));
		buffer.put(UnicodeStrings.encode(meetName));

		buffer.putShort(meetType);

		buffer.putInt(UnicodeStrings.charCount(masters));
		buffer.put(UnicodeStrings.encode(masters));

		buffer.putInt(UnicodeStrings.charCount(members));
		buffer.put(UnicodeStrings.encode(members));

		buffer.putInt(UnicodeStrings.charCount(denieds));
		buffer.put(UnicodeStrings.encode(denieds));

		buffer.putInt(maxMic);
		buffer.putInt(maxMember);

		buffer.putInt(UnicodeStrings.charCount(settings));
		buffer.put(UnicodeStrings.encode(settings));
		buffer.putInt(result);
		// array() returns the whole backing array, including any tail past the last byte written.
		return buffer.array();
	}

	@Override
	public int getByteSize() {
		// The 14 covers the fixed fields: the meetType short is 2 bytes, and maxMic, maxMember and
		// result are 4 bytes each. Each of the six added 4s is one string's count prefix.
		return UnicodeStrings.byteLength(meetNo) + 14 + 4
				+ UnicodeStrings.byteLength(meetName) + 4
				+ UnicodeStrings.byteLength(masters) + 4
				+ UnicodeStrings.byteLength(members) + 4
				+ UnicodeStrings.byteLength(denieds) + 4
				+ UnicodeStrings.byteLength(settings) + 4;
	}

	@Override
	public String toString() {
		return "NewMeetingT [MeetNo=" + meetNo + ", MeetName=" + meetName
				+ ", MeetTp=" + meetType + ", Masters=" + masters
				+ ", Members=" + members + ", Denieds=" + denieds
				+ ", MaxMic=" + maxMic + ", MaxMember=" + maxMember
				+ ", Settings=" + settings + ", Result=" +result+"]";
	}

}
