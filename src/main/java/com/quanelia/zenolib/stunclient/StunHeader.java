/*
 * Builds and reads a fixed 26-byte little-endian packet header: toBytes writes the marker 21326,
 * then size, flags, index, from, to, type and session in that order, and parseBytes and
 * parseBuffer read the same fields back in the same order, returning null when the marker differs.
 * The write order, the read order and headerLength must stay in step: 2+4+2+4+4+4+2+4 = 26 bytes.
 * toAck turns a received header into an acknowledgement in place, and copy gives a field-by-field
 * clone for callers that must keep the original.
 */
package com.quanelia.zenolib.stunclient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StunHeader implements Cloneable {
	/*
	 * two bytes sign
	 */
	public short sign = 21326;

	/**
	 * flag of current package
	 */
	public short flags;

	/**
	 * index of current package in client
	 */
	public int index;
	/**
	 * from peer id
	 */
	public int from;
	/***
	 * to peer id
	 */
	public int to;
	/**
	 * package size
	 */
	public int size;
	/**
	 * StunType
	 */
	public short type;

	public int session;

	public StunHeader() {
	}

	/**
	 * 
	 * @param size
	 *            package size
	 * @param flags
	 *            flags for stun protocol
	 * @param index
	 *            index of current package in connection
	 * @param from
	 *            source peerId of this client
	 * @param to
	 *            dest peerId of remote peer
	 * @param type
	 *            content type: see StunType
	 * 
	 */
	public StunHeader(int size, short flags, int index, int from, int to,
			StunType type, int session) {
		super();
		this.flags = flags;
		this.index = index;
		this.from = from;
		this.to = to;
		this.type = type.getValue();
		this.session = session;
		this.size = size;
	}

	/**
	 * Reads from the buffer's current position with whatever byte order the caller has set, unlike
	 * parseBytes, which forces little-endian; on a marker mismatch only the first two bytes have
	 * been consumed.
	 */
	public static StunHeader parseBuffer(ByteBuffer buffer) {
		StunHeader header = new StunHeader();
		header.sign = buffer.getShort();
		if(header.sign != 21326){
			return null;
		}
		header.size = buffer.getInt();
		header.flags = buffer.getShort();
		header.index = buffer.getInt();
		header.from = buffer.getInt();
		header.to = buffer.getInt();
		header.type = buffer.getShort();
		header.session = buffer.getInt();
		return header;
	}

	public static StunHeader parseBytes(byte[] bytes) {
		StunHeader header = new StunHeader();

		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// On a freshly wrapped array, clear only puts the position back to 0, so reading starts at
		// the first byte; an array shorter than 26 bytes makes the reads throw
		// BufferUnderflowException.
		buffer.clear();

		header.sign = buffer.getShort();
		if(header.sign != 21326){
			return null;
		}
		
		header.size = buffer.getInt();
		header.flags = buffer.getShort();
		header.index = buffer.getInt();
		header.from = buffer.getInt();
		header.to = buffer.getInt();
		header.type = buffer.getShort();
		header.session = buffer.getInt();

		return header;
	}

	public byte[] toBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(headerLength());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.clear();

		// The marker is written as the constant, not taken from the sign field, so every
		// serialized header starts with 21326 whatever sign holds.
		buffer.putShort((short) 21326);
		buffer.putInt(size);
		buffer.putShort(flags);
		buffer.putInt(index);
		buffer.putInt(from);
		buffer.putInt(to);
		buffer.putShort(type);
		buffer.putInt(session);

		return buffer.array();
	}
	
	public static int headerLength(){
		return 26;
	}

	@Override
	public String toString() {
		return "StunHeader [sign=" + sign + ", size=" + size + ", flags="
				+ flags + ", index=" + index + ", from=" + from + ", to=" + to
				+ ", type=" + type + ", session=" + session + "]";
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSize(int size) {
		this.size = size;
	}
	/**
	 * Mutates this header rather than a copy: size becomes the bare 26-byte header length, from
	 * and to are swapped, and flags is replaced by ACK (4), so any other flag bits are dropped;
	 * callers that still need the original must copy it first.
	 */
	public StunHeader toAck(){
		this.setSize(StunHeader.headerLength());
		int dest = from;
		from = to;
		to = dest;
		flags = FLAG.ACK.getValue();
		return this;
	}
	/**
	 * Flag values are powers of two (1, 2, 4, 8); fromValue matches only a single exact value, so
	 * a combination such as 3 returns null.
	 */
	public static enum FLAG {
		SEND, POST, ACK, TRANS;
		private short value;
		static {
			SEND.value = 1;
			POST.value = 2;
			ACK.value = 4;
			TRANS.value = 8;
		}

		public short getValue() {
			return value;
		}

		public static FLAG fromValue(short value) {
			for (FLAG t : values()) {
				if (t.getValue() == value) {
					return t;
				}
			}

			return null;
		}
	}	
	
	/**
	 * super.clone copies every field, and all of them are primitives, so the copy shares nothing
	 * with this header; the catch could only leave the result null.
	 */
	public StunHeader copy(){
		StunHeader stunheader = null;
		try {
			stunheader = (StunHeader) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stunheader;
	}



	@Override
	public Object clone() {
		return copy();
	}
}
