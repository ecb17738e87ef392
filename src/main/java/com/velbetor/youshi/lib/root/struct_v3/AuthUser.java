/*
 * Login body: account and password as UTF-16 strings followed by a UserInfo. The request sends an
 * empty UserInfo, and the reply overwrites all three fields, leaving the logged-in user's data in
 * userInfo.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class AuthUser extends MessageBody {
	public String account;
	public String password;
	public UserInfo userInfo = new UserInfo();
	
	public AuthUser(String account, String password) {
		this.account = account;
		this.password = password;
	}
	
	@Override
	public int getSize() {
		return getUtf16StringSize(account) + getUtf16StringSize(password) + userInfo.getSize();
	}

	@Override
	public void write(ByteBuffer buffer) {
		writeUtf16String(buffer, account);
		writeUtf16String(buffer, password);
		userInfo.write(buffer);
	}

	@Override
	public void read(ByteBuffer buffer) {
		account = readUtf16String(buffer);
		password = readUtf16String(buffer);
		userInfo.read(buffer);
	}
}
