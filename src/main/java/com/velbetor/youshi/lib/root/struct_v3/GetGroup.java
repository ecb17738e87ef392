/*
 * Group lookup body: a 4-byte group id followed by a GroupInfo that starts empty in the request
 * and is filled by the reply.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class GetGroup extends MessageBody {
	public int groupId;
	public GroupInfo groupInfo = new GroupInfo();
	
	public GetGroup(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public int getSize() {
		return  4 + groupInfo.getSize();
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(groupId);
		groupInfo.write(buffer);
	}

	@Override
	public void read(ByteBuffer buffer) {
		groupId = buffer.getInt();
		groupInfo.read(buffer);
	}
}
