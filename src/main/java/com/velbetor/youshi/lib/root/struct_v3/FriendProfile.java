/*
 * Subset of a friend record that RootApi.updateFriend sends inside a PayloadRecord: user id, nick
 * name, flag and category name, in that order.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class FriendProfile extends MessageBody {
	public int userId;
	public String nickName;
	public int flag;
	public String catName;
	
	public FriendProfile() {}
	
	public FriendProfile(int userId, String nickName, int flag, String catName) {
		this.userId = userId;
		this.nickName = nickName;
		this.flag = flag;
		this.catName = catName;
	}
	
	@Override
	public int getSize() {
		// 8 fixed bytes for userId and flag; on the wire the two strings sit on either side of
		// flag.
		return 4 + 4 + getUtf16StringSize(nickName) + getUtf16StringSize(catName);
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(userId);
		writeUtf16String(buffer, nickName);
		buffer.putInt(flag);
		writeUtf16String(buffer, catName);
	}

	@Override
	public void read(ByteBuffer buffer) {
		userId = buffer.getInt();
		nickName = readUtf16String(buffer);
		flag = buffer.getInt();
		catName = readUtf16String(buffer);
	}
}
