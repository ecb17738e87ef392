/*
 * Reads and writes a fixed 40-byte record of a sign value, size, flag, index, sender and receiver
 * ids, a short type code and ack fields. parseFromBytes and parseFromBuffer decode it and return
 * null when the sign does not match, and toBytes encodes it little-endian in the same field order.
 * The Type and FLAG enums map the short wire codes to constants. toAckHeader turns a header into
 * its reply in place, so copy it first if the original is still needed.
 */
package com.quanelia.zenolib.msgclient;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MsgHeader implements Cloneable {

	private MsgHeader() {

	}

	/**
	 * Arguments follow wire order after the sign field, which keeps its default value.
	 */
	public MsgHeader(int Size, short Flag, int Index, int from, int to,
			Type type, int ackIP, short ackPort, int dataid, int length,
			int sntlen) {
		this.size = Size;
		this.flag = Flag;
		this.index = Index;
		this.from = from;
		this.to = to;
		this.type = type;
		this.ackIp = ackIP;
		this.ackPort = ackPort;
		this.dataId = dataid;
		this.length = length;
		this.sntLen = sntlen;
	}

	public int size;
	public short flag;
	public int index;
	public int from;
	public int to;
	public int ackIp = 0;
	public int dataId = 0;
	public int length = 0;
	public int sntLen = 0;

	public enum Type {
		TYPE_ONLINE, TYPE_OFFLINE, TYPE_KEEPALIVE, TYPE_CHAT_MSG, TYPE_INVITERQET,
		TYPE_INVITERQET2, TYPE_INVITEACK, TYPE_BINARYDATA, TYPE_InviteCancel,
		TYPE_BINARYCANCEL, TYPE_P2PCOMMAND, TYPE_ADDFRIEND, TYPE_ADDFRIENDREQT,
		TYPE_ADDFRIENDACK, TYPE_GROUPMESSAGE, TYPE_INFOMESSAGE, TYPE_ADDFRIEND2,
		TYPE_P2PCANCEL, TYPE_GROUPINFOCHANGE;

		private short code;

		// TYPE_BINARYCANCEL gets no code and keeps 0
		static {

			TYPE_ONLINE.code = 7032;
			TYPE_OFFLINE.code = 7003;
			TYPE_KEEPALIVE.code = 7004;
			TYPE_CHAT_MSG.code = 7006;
			TYPE_INVITERQET.code = 7008;
			TYPE_INVITEACK.code = 7009;
			TYPE_BINARYDATA.code = 7035;
			TYPE_InviteCancel.code = 7010;
			TYPE_P2PCOMMAND.code = 7034;
			TYPE_ADDFRIEND.code = 7016;
			TYPE_ADDFRIENDREQT.code = 7027;
			TYPE_ADDFRIENDACK.code = 7028;
			TYPE_GROUPMESSAGE.code = 7007;
			TYPE_P2PCANCEL.code = 7011;
			TYPE_INVITERQET2.code = 7025;
			TYPE_ADDFRIEND2.code = 7036;
			TYPE_INFOMESSAGE.code = 7031;
			TYPE_GROUPINFOCHANGE.code = 7019;
		}

		/**
		 * Scans constants in declaration order; an unknown code gives null, and code 0 matches
		 * TYPE_BINARYCANCEL because it never gets a code.
		 */
		public static Type fromCode(short code) {
			for (Type type : Type.values()) {
				if (type.getCode() == code)
					return type;
			}
			return null;
		}

		public short getCode() {
			return code;
		}

	}

	/**
	 * Written first and checked by both parsers; a header with any other value is rejected.
	 */
	public short sign = (short) 0x4D52;
	public MsgHeader.Type type;
	public short ackPort = 0;
	public enum FLAG{
		SEND,POST,ACK,TRANS;
		private short code;
		static{
			SEND.code = 1;
			POST.code = 2;
			ACK.code =3;
			TRANS.code = 4;
		}
		/**
		 * Maps codes 1 to 4 onto SEND to TRANS; any other code gives null.
		 */
		public static FLAG fromCode(short code){
			for(FLAG flag : values()){
				if(flag.getCode() == code)
					return flag;
			}
			return null;
		}
		public short getCode() {
			return code;
		}
	}
    public static MsgHeader parseFromBytes(byte[] data) {
        if (data == null)
            return null;

        MsgHeader header = new MsgHeader();
        ByteBuffer readBuf = ByteBuffer.wrap(data);
		// Matches the byte order toBytes writes in; fields are read at fixed offsets, so an array
		// shorter than 40 bytes throws BufferUnderflowException instead of returning null.
		readBuf.order(ByteOrder.LITTLE_ENDIAN);
		((Buffer) readBuf).clear();

		header.sign = readBuf.getShort();
		if (header.sign != 0x4D52) {
			return null;
		}
		header.size = readBuf.getInt();
		header.flag = readBuf.getShort();
		header.index = readBuf.getInt();
		header.from = readBuf.getInt();
		header.to = readBuf.getInt();
		// An unknown code leaves type null, and such a header cannot go back through toBytes.
		header.type = Type.fromCode(readBuf.getShort());
		header.ackIp = readBuf.getInt();
		header.ackPort = readBuf.getShort();
		header.dataId = readBuf.getInt();
		header.length = readBuf.getInt();
		header.sntLen = readBuf.getInt();

        return header;
    }

    /**
     * Reads from the buffer's current position with whatever byte order the caller set, so the
     * buffer must be little-endian to match toBytes; a good header advances the position by 40, a
     * bad sign by only 2.
     */
    public static MsgHeader parseFromBuffer(ByteBuffer readBuf) {
        MsgHeader header = new MsgHeader();

		header.sign = readBuf.getShort();
		if (header.sign != 0x4D52) {
			return null;
		}
		header.size = readBuf.getInt();
		header.flag = readBuf.getShort();
		header.index = readBuf.getInt();
		header.from = readBuf.getInt();
		header.to = readBuf.getInt();
		header.type = Type.fromCode(readBuf.getShort());
		header.ackIp = readBuf.getInt();
		header.ackPort = readBuf.getShort();
		header.dataId = readBuf.getInt();
		header.length = readBuf.getInt();
		header.sntLen = readBuf.getInt();

        return header;
    }

    public static int getHeaderSize() {
        // Four shorts and eight ints give 8 + 32 = 40 bytes, the exact size toBytes fills.
        return 40;
    }

    public MsgHeader copy(){
        try {
            // Every field is a primitive or an enum constant, so the shallow clone does not depend
            // on the original; the catch cannot run because the class implements Cloneable.
            return (MsgHeader)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] toBytes() {
        byte[] data = null;
        ByteBuffer writeBuf = ByteBuffer.allocate(MsgHeader.getHeaderSize());
        writeBuf.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) writeBuf).clear();
        writeBuf.putShort(sign);
        writeBuf.putInt(size);
        writeBuf.putShort(flag);
        writeBuf.putInt(index);
        writeBuf.putInt(from);
        writeBuf.putInt(to);
        // type must be non-null here.
        writeBuf.putShort(type.getCode());
        writeBuf.putInt(ackIp);
        writeBuf.putShort(ackPort);
        writeBuf.putInt(dataId);
        writeBuf.putInt(length);
        writeBuf.putInt(sntLen);

        data = writeBuf.array();
        return data;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }

   //make header to ack header for reply
    public MsgHeader toAckHeader(){
    	// Changes this header in place and returns it: a header from 5 to 9 becomes one from 9 to
    	// 5 with flag 3 (ACK) and size 40, the header length alone.
    	this.size = MsgHeader.getHeaderSize();
        int t = this.from;
        this.from = this.to;
        this.to = t;
        this.flag = MsgHeader.FLAG.ACK.getCode();
        return this;
    }
	@Override
	public String toString() {
		return "MsgHeader{" + "Sign=" + sign + ", Size=" + size + ", Flag="
				+ flag + ", Index=" + index + ", From=" + from + ", To=" + to
				+ ", type=" + type + ", ackIp=" + ackIp + ", ackPort="
				+ ackPort + ", dataid=" + dataId + ", length=" + length
				+ ", sntlen=" + sntLen + "}";
	}

}
