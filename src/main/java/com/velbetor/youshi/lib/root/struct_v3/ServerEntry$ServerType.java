package com.velbetor.youshi.lib.root.struct_v3;

/**
 * value is the type string passed to getServerByType, as newMeeting does with CMCU.
 */
public enum ServerEntry$ServerType {
	CMCU("CMCU3"),
	MSGR("MSGR3"),
	GROUP("GROUP3"),;

	public String value;
	private ServerEntry$ServerType(String value) {
		this.value = value;
	}
}
