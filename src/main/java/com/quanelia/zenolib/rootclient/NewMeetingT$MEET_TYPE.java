/*
 * Gives each meeting type a short code, assigned in the static block, and maps a code back to its
 * constant.
 */
package com.quanelia.zenolib.rootclient;

public enum NewMeetingT$MEET_TYPE {
	MEET_TYPE_INSTANT, MEET_TYPE_PUBLIC, MEET_TYPE_PRIVATE, MEET_TYPE_CLASS, MEET_TYPE_FREE, MEET_TYPE_FORUM;
	private short code;

	/**
	 * Scans every constant in order; a code that matches none, such as 0x0002, yields null, so
	 * callers must check.
	 */
	public static NewMeetingT$MEET_TYPE fromCode(short code) {
		for (NewMeetingT$MEET_TYPE type : NewMeetingT$MEET_TYPE.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}

	public short getCode() {
		return this.code;
	}

	static {
		MEET_TYPE_INSTANT.code = (short) 0x0001;
		MEET_TYPE_PUBLIC.code = (short) 0x0010;
		MEET_TYPE_PRIVATE.code = (short) 0x0011;
		MEET_TYPE_CLASS.code = (short) 0x0012;
		MEET_TYPE_FREE.code = (short) 0x0013;
		MEET_TYPE_FORUM.code = (short) 0x0014;
	}
}
