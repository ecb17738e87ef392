/*
 * Fixed 8-byte header for root requests and replies; all its fields come from BaseTcpHeader, and
 * the no-arg form is used to parse replies.
 */
package com.velbetor.youshi.lib.root;

import com.velbetor.youshi.lib.base.BaseTcpHeader;

import java.nio.ByteBuffer;

public class RootRequestHeader extends BaseTcpHeader {
	public RootRequestHeader(RootTypeV3 rootType) {
		super(rootType.code);
	}

	public RootRequestHeader() {}

	@Override
	public short getHeaderSize() {
		return 8;
	}

	@Override
	public void writeBody(ByteBuffer buffer) {

	}

	@Override
	public void readBody(ByteBuffer buffer) {

	}
}
