/*
 * Per-friend record serialized in a fixed order: user id, nick name, four int attributes, nine
 * strings, then two long times. getSize, write and read must list the same fields in the same
 * order and sizes, because GetFriends packs these records back to back and any mismatch shifts
 * every following friend. toString prints all fields for logging.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class FriendInfo extends MessageBody {
	public int userId;
	public String nickName;
	public int flag;
	public int role;
	public int symbol;
	public int mirror;

	public String catName;
	public String email;

	public String emailAddress;
	public String mobile;
	public String innerId;
	public String fullName;
	public String realName;
	public String personMessage;
	public String moreInfo;
	
	public long registerTime;
	public long loginTime;
	
	
	@Override
	public int getSize() {
		// The fixed part is 36 bytes: five ints (userId, flag, role, symbol, mirror) at 4 each and
		// two longs at 8 each, plus the ten strings.
		return 4*5 + 8*2 + getUtf16StringSize(nickName) + getUtf16StringSize(catName) + getUtf16StringSize(email) 
				+ getUtf16StringSize(emailAddress) + getUtf16StringSize(mobile) + getUtf16StringSize(innerId) 
				+getUtf16StringSize(fullName) + getUtf16StringSize(realName) + getUtf16StringSize(personMessage)
				+getUtf16StringSize(moreInfo);
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(userId);
		// nickName sits between userId and the four int fields, so the ints are not contiguous on
		// the wire.
		writeUtf16String(buffer, nickName);
		buffer.putInt(flag);
		buffer.putInt(role);
		buffer.putInt(symbol);
		buffer.putInt(mirror);
		
		writeUtf16String(buffer, catName);
		writeUtf16String(buffer, email);
		writeUtf16String(buffer, emailAddress);
		writeUtf16String(buffer, mobile);
		writeUtf16String(buffer, innerId);
		writeUtf16String(buffer, fullName);
		writeUtf16String(buffer, realName);
		writeUtf16String(buffer, personMessage);
		writeUtf16String(buffer, moreInfo);
		
		// The two times come last as 8-byte values in the buffer's byte order.
		buffer.putLong(registerTime);
		buffer.putLong(loginTime);
	}

	@Override
	public void read(ByteBuffer buffer) {
		// Mirrors write exactly; reading stops right after loginTime so the next record in the
		// same buffer starts there.
		userId = buffer.getInt();
		nickName = readUtf16String(buffer);
		flag = buffer.getInt();
		role = buffer.getInt();
		symbol = buffer.getInt();
		mirror = buffer.getInt();
		
		catName = readUtf16String(buffer);
		email = readUtf16String(buffer);
		emailAddress = readUtf16String(buffer);
		mobile = readUtf16String(buffer);
		innerId = readUtf16String(buffer);
		fullName = readUtf16String(buffer);
		realName = readUtf16String(buffer);
		personMessage = readUtf16String(buffer);
		moreInfo = readUtf16String(buffer);
		
		registerTime = buffer.getLong();
		loginTime = buffer.getLong();
	}
	
	@Override
	public String toString() {
		// Strings are quoted, and a null field prints as null.
		final StringBuilder sb = new StringBuilder();
		sb.append("FriendInfo{");
		sb.append("userId=").append(userId);
		sb.append(", nickName='").append(nickName).append('\'');
		sb.append(", flag=").append(flag);
		sb.append(", role=").append(role);
		sb.append(", symbol=").append(symbol);
		sb.append(", mirror=").append(mirror);
		sb.append(", catName='").append(catName).append('\'');
		sb.append(", email='").append(email).append('\'');
		sb.append(", emailAddress='").append(emailAddress).append('\'');
		sb.append(", mobile='").append(mobile).append('\'');
		sb.append(", innerId='").append(innerId).append('\'');
		sb.append(", fullName='").append(fullName).append('\'');
		sb.append(", realName='").append(realName).append('\'');
		sb.append(", personMessage='").append(personMessage).append('\'');
		sb.append(", moreInfo='").append(moreInfo).append('\'');
		sb.append(", registerTime=").append(registerTime);
		sb.append(", loginTime=").append(loginTime);
		sb.append('}');
		return sb.toString();
	}
}
