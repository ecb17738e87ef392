/*
 * Message body made of a single 4-byte int, read and written in the buffer's byte order.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class IntPayload extends MessageBody {
	
	public int value;

	public IntPayload() {

	}

	public IntPayload(int value) {
		this.value = value;
	}

	@Override
	public int getSize() {
		return 4;
	}

	@Override
	public void write(ByteBuffer buffer) {
		buffer.putInt(value);
	}

	@Override
	public void read(ByteBuffer buffer) {
		value = buffer.getInt();
	}

}
