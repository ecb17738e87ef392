package com.velbetor.youshi.lib.root.struct_v3;

public enum NewMeeting$MeetType {
	INSTANT(0x0001),

	PUBLIC(0x0010),

	PRIVATE(0x0011),

	CLASS(0x0012),

	FREE(0x0013),

	FORUM(0x0014),;

	public short code;

	private NewMeeting$MeetType(int code) {
		this.code = (short) code;
	}

	/**
	 * Linear search over all constants. A code with no match returns null, so callers must handle
	 * null.
	 */
	public static NewMeeting$MeetType fromCode(short code) {
		for (NewMeeting$MeetType value : NewMeeting$MeetType.values()) {
			if (value.code == code) {
				return value;
			}
		}

		return null;
	}
}
