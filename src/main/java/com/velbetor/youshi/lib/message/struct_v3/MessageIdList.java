/*
 * Binary body of an 8-byte user id, a 4-byte count and that many 4-byte message ids.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MessageIdList extends MessageBody {

	public long userId;
	public ArrayList<Integer> ids = new ArrayList<>();

	public MessageIdList(long userId, ArrayList<Integer> messageIds) {
		this.userId = userId;
		// Copies the given list, so later changes to the caller's list do not affect what is
		// written.
		ids = new ArrayList<>(messageIds);
	}

	@Override
	public int getSize() {
		// For example, three ids give 3*4 + 12 = 24 bytes.
		return ids.size() * 4 + 12;
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putLong(userId);
		buffer.putInt(ids.size());
		for (int i = 0; i < ids.size(); i++) {
			buffer.putInt(ids.get(i));
		}
	}

	@Override
	public void read(ByteBuffer buffer) {
		userId = buffer.getLong();
		int size = buffer.getInt();
		// Clearing first means read replaces the current ids rather than extending them.
		ids.clear();
		for (int i = 0; i < size; i++) {
			ids.add(buffer.getInt());
		}
	}

}
