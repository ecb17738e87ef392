/*
 * Payload kinds for media packets, each tied to the numeric code that MediaHeader passes to
 * BaseTcpHeader.
 */
package com.velbetor.youshi.lib.media;

public enum PayLoadType {

	AUDIO(0x01),
	AUDIOSR(0x02),
	AUDIOHEARTBEAT(0x03),
	AREGISTER(0x04),
	AREGISTER_FAILED(0x05),
	AREGISTER_SUCESS(0x06),
	VIDEO(0x07),
	VIDEOSR(0x08),
	VIDEOHEARTBEAT(0x09),
	VREGISTER(0x0A),
	VREGISTER_FAILED(0x0B),
	VREGISTER_SUCESS(0x0C),
	FILEDATA(0X0D),
	HEARTBEAT(0X0E),
	REGCAST(0X0F),
	REGCAST_SUCCESS(0X10),
	UNREGCAST(0X11),
	BROADCAST(0X12),
	SIGNUP(0X20),
	SIGNOFF(0X21);

	public int code;

	private PayLoadType(int code) {
		this.code = code;
	}

	/**
	 * Searches the constants in turn and returns null for a code with no constant, such as 0x13,
	 * so callers must check.
	 */
	public static PayLoadType fromValue(int code) {
		for (PayLoadType type : PayLoadType.values()) {
			if(type.code == code) {
				return type;
			}
		}
		return null;
	}
}
