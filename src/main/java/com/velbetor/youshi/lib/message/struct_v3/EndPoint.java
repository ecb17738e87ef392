/*
 * Encodes an endpoint as a fixed 6-byte record: a 4-byte unsigned id followed by a 2-byte status
 * code, read and written in that order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.google.common.primitives.UnsignedInteger;

import java.nio.ByteBuffer;

public class EndPoint extends MessageBody {

	public UserStatus status;

	/**
	 * 终端的唯一标识。
	 */
	public long epId;

	public EndPoint(ByteBuffer buffer) {
		read(buffer);
	}

	@Override
	public int getSize() {
		return 6;
	}

	@Override
	public void write(ByteBuffer buffer) {
		// UnsignedInteger.valueOf throws if epId lies outside 0 to 4294967295; within that range
		// its low 32 bits are written.
		buffer.putInt(UnsignedInteger.valueOf(epId).intValue());
		buffer.putShort(status.code);
	}

	@Override
	public void read(ByteBuffer buffer) {
		// Reads the int as unsigned, so the bits of -1 become 4294967295.
		epId = UnsignedInteger.fromIntBits(buffer.getInt()).longValue();
		status = UserStatus.fromCode(buffer.getShort());
	}

	@Override
	public String toString() {
		return "EndPoint{" + "status=" + status + ", epId=" + epId + '}';
	}
}
