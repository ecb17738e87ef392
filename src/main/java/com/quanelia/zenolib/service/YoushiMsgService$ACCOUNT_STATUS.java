/*
 * Maps a stored ordinal back to a connection status; any ordinal outside 0 to 2 falls back to
 * DISCONNECT.
 */
package com.quanelia.zenolib.service;

public enum YoushiMsgService$ACCOUNT_STATUS {
	DISCONNECT, CONNECTING, CONNECTED;

	public static YoushiMsgService$ACCOUNT_STATUS fromOrdinal(int ordinal) {
		for (YoushiMsgService$ACCOUNT_STATUS status : YoushiMsgService$ACCOUNT_STATUS.values()) {
			if (status.ordinal() == ordinal)
				return status;
		}
		return YoushiMsgService$ACCOUNT_STATUS.DISCONNECT;
	}
}
