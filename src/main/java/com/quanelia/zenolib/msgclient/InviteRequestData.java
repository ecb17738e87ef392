/*
 * Holds five ints (sender, receiver, invite kind, session and subject ordinal), writes them in
 * that order with toBytes and reads them back in the same order in readFrom, tagged with the
 * TYPE_INVITERQET header type. The two nested enums turn the invite-kind and subject ordinals into
 * constants, while the fields themselves stay raw ints.
 */
package com.quanelia.zenolib.msgclient;

import java.nio.ByteBuffer;

public class InviteRequestData extends FragmentPacket {
	public static enum INVITETYPE {
		MEETTING, VOICE, VIDEO, GROUP, WHITEBOARD, PK;
		/**
		 * Returns null for an unknown ordinal, so a caller has to check the result before using
		 * it.
		 */
		public static INVITETYPE fromOrdinal(int ordinal) {
			for (INVITETYPE type : INVITETYPE.values()) {
				if (ordinal == type.ordinal())
					return type;
			}
			return null;
		}
	}

	public static enum PKSubjectName {
		BIOLOGY, CHEMISTRY, CHINESE, ENGLISH, GEOGRAPHY, HISTORY, MATH, PHYSICS;
		/**
		 * Lowercase label for each constant, set in the static block below once all constants
		 * exist.
		 */
		private String subjectName;

		static {
			BIOLOGY.subjectName = "biology";
			CHEMISTRY.subjectName = "chemistry";
			CHINESE.subjectName = "chinese";
			ENGLISH.subjectName = "english";
			GEOGRAPHY.subjectName = "geography";
			HISTORY.subjectName = "history";
			MATH.subjectName = "math";
			PHYSICS.subjectName = "physics";
		}

		public static PKSubjectName fromOrdinal(int ordinal) {
			for (PKSubjectName type : PKSubjectName.values()) {
				if (ordinal == type.ordinal())
					return type;
			}
			// An unknown ordinal maps to HISTORY instead of null.
			return HISTORY;
		}

		public String getSubjectName() {
			return subjectName;
		}
	}

	private int fromUserId;
	private int toUserId;
	private int inviteType;
	private int sessionId;
	/**
	 * Kept as an int; PKSubjectName.fromOrdinal turns it into a constant, for example 6 gives
	 * MATH.
	 */
	private int subjectOrdinal;

	public InviteRequestData() {

	}

	public InviteRequestData(int from, int to, int inviteType, int sessionId,
			int subjectOrdinal) {
		this.fromUserId = from;
		this.toUserId = to;
		this.inviteType = inviteType;
		this.sessionId = sessionId;
		this.subjectOrdinal = subjectOrdinal;
	}

	@Override
	public MsgHeader.Type getHeaderType() {
		return MsgHeader.Type.TYPE_INVITERQET;
	}

	@Override
	protected void readFrom(ByteBuffer buf) {
		fromUserId = buf.getInt();
		toUserId = buf.getInt();
		inviteType = buf.getInt();
		sessionId = buf.getInt();
		// The read order must match toBytes exactly, because the five ints carry no tags.
		subjectOrdinal = buf.getInt();
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer bb = allocateBuffer();
		bb.putInt(fromUserId);
		bb.putInt(toUserId);
		bb.putInt(inviteType);
		bb.putInt(sessionId);
		bb.putInt(subjectOrdinal);
		return bb.array();
	}

	@Override
	public int getDataLength() {
		// Five ints of four bytes each gives 20.
		return 4 * 5;
	}

	public int getSubjectOrdinal() {
		return subjectOrdinal;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public int getInviteType() {
		return inviteType;
	}

}
