/*
 * Holds a session id, a peer id and an ack kind as three ints, writes them in that order with
 * toBytes and reads them back in readFrom, tagged with the TYPE_INVITEACK header type.
 */
package com.quanelia.zenolib.msgclient;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class InviteAckData extends FragmentPacket {
	public enum InviteAckType {
		REFUSE, ACCEPT, BUSY;
		/**
		 * Maps a wire integer to a constant; any ordinal outside 0..2 falls back to REFUSE rather
		 * than null.
		 */
		public static InviteAckType fromOrdinal(int ordinal) {
			for (InviteAckType type : InviteAckType.values())
				if (type.ordinal() == ordinal)
					return type;
			return REFUSE;
		}

	}

	private int sessionId;
	private int peerId;
	/**
	 * Kept as the raw ordinal, so readFrom can hold values the enum does not know;
	 * InviteAckType.fromOrdinal turns it into a constant.
	 */
	private int ackType;

	public InviteAckData() {

	}

	public InviteAckData(int sessionId, int peerId, InviteAckType ackType) {
		this.sessionId = sessionId;
		this.peerId = peerId;
		this.ackType = ackType.ordinal();
	}

	@Override
	public MsgHeader.Type getHeaderType() {
		return MsgHeader.Type.TYPE_INVITEACK;
	}

	@Override
	protected void readFrom(ByteBuffer buf) {
		sessionId = buf.getInt();
		peerId = buf.getInt();
		try {
			// A getInt that underflows leaves the position unchanged, so the fallback get reads
			// the first remaining byte; with no byte left it throws again.
			ackType = buf.getInt();
		} catch (BufferUnderflowException e) {
			// older peers send the ack type as a single byte
			ackType = buf.get();
		}
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer bb = allocateBuffer();
		bb.putInt(sessionId);
		bb.putInt(peerId);
		bb.putInt(ackType);
		return bb.array();
	}

	@Override
	public int getDataLength() {
		// Three ints of four bytes each gives 12, which toBytes always writes, even for an ack
		// that was read as one byte.
		return 4 * 3;
	}

	public int getPeerId() {
		return peerId;
	}

	public int getAckType() {
		return ackType;
	}

}
