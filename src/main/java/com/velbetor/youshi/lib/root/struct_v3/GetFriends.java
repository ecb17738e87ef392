/*
 * Friend-list body: the request sends the user id with an empty list (count 0), and the reply's
 * count-prefixed FriendInfo records are read into friends keyed by userId.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class GetFriends extends MessageBody {
	public int userId;
	public SparseArray<FriendInfo> friends = new SparseArray<FriendInfo>();
	
	public GetFriends() {}

	public GetFriends(int userId) {
		this.userId = userId;
	}

	@Override
	public int getSize() {
		int size = 4 + 4;
		
		for (int i=0; i<friends.size(); i++) {
			size += friends.valueAt(i).getSize();
		}
		
		return size;
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(userId);
		buffer.putInt(friends.size());
		
		for (int i=0; i<friends.size(); i++) {
			friends.valueAt(i).write(buffer);
		}
	}

	@Override
	public void read(ByteBuffer buffer) {
		userId = buffer.getInt();
		int num = buffer.getInt();
		
		// friends is not cleared first, and put replaces an entry with the same userId, so a
		// duplicate id keeps only the later record.
		for (int i=0; i<num; i++) {
			FriendInfo info = new FriendInfo();
			info.read(buffer);
			friends.put(info.userId, info);
		}
	}
}
