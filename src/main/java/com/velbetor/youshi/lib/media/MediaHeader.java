/*
 * Media packet header that adds a 16-bit serial and 32-bit source and destination ids after the
 * BaseTcpHeader fields, with its code taken from a PayLoadType. writeBody and readBody use the
 * same order (serial, srcId, dstId), so a written header reads back field for field.
 */
package com.velbetor.youshi.lib.media;

import com.velbetor.youshi.lib.base.BaseTcpHeader;

import java.nio.ByteBuffer;

public class MediaHeader extends BaseTcpHeader {

	public short serial;
	public int    srcId;
	public int    dstId;

	public MediaHeader(){}

	/**
	 * serial is not set here and stays 0 until assigned.
	 */
	public MediaHeader(PayLoadType payloadType, int srcId, int dstId) {
		super(payloadType.code);
		this.srcId = srcId;
		this.dstId = dstId;
	}
	@Override
	public short getHeaderSize() {
		return 2 + 4 + 4 + 8;
	}

	@Override
	public void writeBody(ByteBuffer buffer) {
		buffer.putShort(serial);
		buffer.putInt(srcId);
		buffer.putInt(dstId);
	}

	@Override
	public void readBody(ByteBuffer buffer) {
		this.serial = buffer.getShort();
		this.srcId = buffer.getInt();
		this.dstId = buffer.getInt();
	}

	@Override
	public String toString() {
		return "MediaHeader{" +
			"serial=" + serial +
			", srcId=" + srcId +
			", dstId=" + dstId +
			"}" + super.toString();
	}
}
