/*
 * Presence states with 2-byte codes 0 to 3; fromCode scans the four values and returns null for
 * any other code.
 */
package com.velbetor.youshi.lib.root.struct_v3;

public enum UserStatus {
	OFFLINE((short) 0x0000),

	LEAVE((short) 0x0001),

	BUSY((short) 0x0002),

	ONLINE((short) 0x0003);

	public final short code;

	private UserStatus(short code) {
		this.code = code;
	}

	public static UserStatus fromCode(short code) {
		for (UserStatus value : UserStatus.values()) {
			if (value.code == code) {
				return value;
			}
		}

		return null;
	}
}
