/*
 * Holds one meeting member and converts it to and from a fixed wire layout: user id, a short user
 * type, mic index, full name, roles, then email, faceMd5 and entry address, with each string
 * prefixed by its character count. readFrom walks that order using the buffer's own byte order and
 * checks each string length before reading it. toBytes writes the same order in little-endian.
 */
package com.quanelia.zenolib.mmcuclient;

import android.util.Log;

import com.quanelia.zenolib.util.UnicodeStrings;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MeetMemberT{
	public static enum USER_TYPE{
		USER_TYPE_GUEST(0),//游客
		USER_TYPE_MEMBER(1),//普通成员
		USER_TYPE_ADMIN(3),//混合管理员
		USER_TYPE_MASTER(7);//主持人
		private short value;
		private USER_TYPE(int value){
			this.value = (short) value;
		}

		public short getValue(){
			return this.value;
		}

		/**
		 * Unlike BinaryDataType and MEET_MODE, an unmatched value falls back to USER_TYPE_GUEST
		 * instead of null; the short field widens to int for the comparison with v.
		 */
		public static USER_TYPE fromValue(int v){
			for(USER_TYPE t:USER_TYPE.values()){
				if(t.value==v){
					return t;
				}
			}
			return USER_TYPE_GUEST;
		}

	}

	public int userId;
	public short userType;
	public int micIndex;
	public String fullName;
	public int roles;
	public String email;
	public String faceMd5;
	public String entryAddr;

	public MeetMemberT(){}
	public MeetMemberT(int UserId,short UserType,int MicIndex,
					   String FullNameChars,int Roles,String EmailChars,String FaceMd5Chars,
					   String EntryAddrChars){
		this.userId= UserId;
		this.userType = UserType;
		this.micIndex = MicIndex;
		this.fullName = FullNameChars;
		this.roles = Roles;
		this.email = EmailChars;
		this.faceMd5 = FaceMd5Chars;
		this.entryAddr = EntryAddrChars;
	}

	public static MeetMemberT readFrom(ByteBuffer buffer){
		MeetMemberT ret = new MeetMemberT();

		ret.setUserId(buffer.getInt());
		ret.setUserType(buffer.getShort());
		ret.setMicIndex(buffer.getInt());

		// string lengths are given in characters, two bytes each
		byte[] charBytes;
		int strLen;
		strLen = buffer.getInt() ;
		// Checked before allocating, so a negative or oversized length throws instead of creating
		// a huge array.
		checkCharLength(buffer, strLen);
		charBytes = new byte[strLen*2];
		buffer.get(charBytes);
		ret.setFullName(UnicodeStrings.decode(charBytes));

		ret.setRoles( buffer.getInt());

		strLen  = buffer.getInt() ;
		checkCharLength(buffer, strLen);
		charBytes = new byte[strLen*2];
		buffer.get(charBytes);
		ret.setEmail(UnicodeStrings.decode(charBytes));

		strLen = buffer.getInt() ;
		checkCharLength(buffer, strLen);
		charBytes = new byte[strLen*2];
		buffer.get(charBytes);
		ret.setFaceMd5( new String(UnicodeStrings.decode(charBytes)));

		strLen  = buffer.getInt() ;
		checkCharLength(buffer, strLen);
		charBytes = new byte[strLen*2];
		buffer.get(charBytes);
		ret.setEntryAddr(UnicodeStrings.decode(charBytes));

		// Every parsed member, email and entry address included, goes to the verbose log.
		Log.v("MeetMemberT", ret.toString());
		return ret;
	}

	/**
	 * Compares against half the remaining bytes because each character takes two bytes: with 9
	 * bytes left, at most 4 characters pass. The bound also keeps strLen*2 from overflowing.
	 */
	private static void checkCharLength(ByteBuffer buffer, int strLen) {
		if (strLen < 0 || strLen > buffer.remaining() / 2) {
			throw new BufferUnderflowException();
		}
	}

	public void setUserId(int UserId) {
		this.userId = UserId;
	}

	public void setFullName(String FullNameChars) {
		this.fullName = FullNameChars;
	}

	public void setUserType(short UserType) {
		this.userType = UserType;
	}

	public byte[] toBytes(){
		// Thirty fixed bytes (id 4, type 2, mic 4, roles 4, and four string counts at 4 each),
		// plus the encoded bytes of the four strings.
		ByteBuffer buffer = ByteBuffer.allocate(UnicodeStrings.byteLength(fullName)+4+2+4+4+4+4+UnicodeStrings.byteLength(email)+4+UnicodeStrings.byteLength(faceMd5)+4+UnicodeStrings.byteLength(entryAddr));
		// Fixed here as little-endian, while readFrom relies on whatever order the caller set on
		// its buffer.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.clear();

		buffer.putInt(this.userId);
		buffer.putShort(this.userType);
		buffer.putInt(this.micIndex);

		buffer.putInt(UnicodeStrings.charCount(this.fullName));
		buffer.put(UnicodeStrings.encode(this.fullName));

		buffer.putInt(this.roles);

		buffer.putInt(UnicodeStrings.charCount(this.email));
		buffer.put(UnicodeStrings.encode(this.email));

		buffer.putInt(UnicodeStrings.charCount(this.faceMd5));
		buffer.put(UnicodeStrings.encode(this.faceMd5));

		buffer.putInt(UnicodeStrings.charCount(this.entryAddr));
		buffer.put(UnicodeStrings.encode(this.entryAddr));

		return buffer.array();
	}

	public int getUserId() {
		return userId;
	}

	public void setMicIndex(int MicIndex) {
		this.micIndex = MicIndex;
	}

	public void setEmail(String EmailChars) {
		this.email = EmailChars;
	}

	public short getUserType() {
		return userType;
	}


	public void setRoles(int Roles) {
		this.roles = Roles;
	}

	public void setFaceMd5(String FaceMd5Chars) {
		this.faceMd5 = FaceMd5Chars;
	}

	public String getFullName() {
		return fullName;
	}


	public void setEntryAddr(String EntryAddrChars) {
		this.entryAddr = EntryAddrChars;
	}

	@Override
	public String toString() {
		return "MeetMemberT [UserId=" + userId + ", UserType=" + userType + ", MicIndex=" + micIndex + ", FullNameChars="
				+ fullName + ", Roles=" + roles + ", EmailChars=" + email + ", FaceMd5Chars=" + faceMd5
				+ ", EntryAddrChars=" + entryAddr + "]";
	}

}
