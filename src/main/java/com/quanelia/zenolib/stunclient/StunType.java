/*
 * Maps each header packet kind to one of the consecutive codes 0x1E79 to 0x1E7E carried in the
 * header's type field; fromValue does the reverse lookup and returns null for any other code.
 */
package com.quanelia.zenolib.stunclient;

public enum StunType {
	JOINSTUNPAIR(0x1E79), 
	SHAKEHAND(0x1E7A), 
	SHAKEACK(0x1E7B), 
	KEEP(0x1E7C), 
	DATAPACKAGE(0x1E7D), 
	JOINSTUNPAIR2(0x1E7E);

	private short value;

	private StunType(int value) {
		this.value = (short) value;
	}

	public short getValue() {
		return value;
	}

	public static StunType fromValue(short value) {
		for (StunType type : values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}
}
