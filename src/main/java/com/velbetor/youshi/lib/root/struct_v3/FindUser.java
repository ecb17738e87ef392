/*
 * Lookup body holding a keyword string and a UserInfo; the request carries a blank UserInfo that
 * the reply fills, and read also replaces keyword with the server's echo.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class FindUser extends MessageBody {
	public String keyword;
	public UserInfo userInfo = new UserInfo();
	
	public FindUser(String keyword) {
		this.keyword = keyword;
	}
	
	@Override
	public int getSize() {
		return getUtf16StringSize(keyword) + userInfo.getSize();
	}

	@Override
	public void write(ByteBuffer buffer) {
		writeUtf16String(buffer, keyword);
		userInfo.write(buffer);
	}

	@Override
	public void read(ByteBuffer buffer) {
		keyword = readUtf16String(buffer);
		userInfo.read(buffer);
	}
}
