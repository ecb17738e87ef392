/*
 * Carries a block of text as a compressed payload tagged with a business type. toBytes compresses
 * the default-charset bytes of Content, then writes the type, the compressed length plus four, the
 * uncompressed byte length and the compressed bytes. parse reads those three ints back, copies the
 * compressed bytes and decompresses them into Content. encodedSize reports the byte count that
 * toBytes writes.
 */
package com.quanelia.zenolib.mmcuclient;

import com.quanelia.zenolib.util.CompressUtils;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class BinaryData2T extends MmcuPacket{
	public static enum BinaryDataType{
		BINARYDATA_DOCSHARE(1),//文档
		BINARYDATA_WHITEBOARD(2),//白板
		BINARYDATA_PPTSHARE(3);

		private int value;
		private BinaryDataType(int value){
			this.value = value;
		}

		public int getValue(){
			return this.value;
		}

		/**
		 * Linear scan over the three constants; an unknown code returns null, so parse can leave
		 * dataType null.
		 */
		public static BinaryDataType fromValue(int v){
			for(BinaryDataType t:BinaryDataType.values()){
				if(t.value==v){
					return t;
				}
			}
			return null;
		}
	}

	private BinaryDataType dataType;
	private int result;
	private String Content;

	public BinaryData2T(){}

	public BinaryData2T(BinaryDataType dataType,String Content){
		this.dataType = dataType;
		this.Content = Content;
	}

	@Override
	protected void parse(ByteBuffer bufBuffer) {
		this.dataType = BinaryDataType.fromValue(bufBuffer.getInt());
		this.result = bufBuffer.getInt();
		int filegroup = bufBuffer.getInt();
		// The second int counts the compressed bytes plus four, so subtracting four gives the
		// payload size: a field of 24 means 20 compressed bytes follow the third int.
		int conlen = this.result-4;
		// Checked before allocating, so a negative length or one longer than the remaining bytes
		// throws instead of creating the array.
		if (conlen < 0 || conlen > bufBuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		byte[] FileSet = new byte[conlen];
		bufBuffer.get(FileSet);
		try {
			byte[] encodeset = CompressUtils.decompress(FileSet);
			String mapfilestring = new String(encodeset);
			this.Content = mapfilestring;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public MmcuType getType() {
		return MmcuType.BinaryData2T;
	}

	public byte[] toBytes() {
		ByteBuffer bufferBinaryData  = allocateBuffer();
		bufferBinaryData.putInt(dataType.value); //业务类型
		try {
			byte[] strbuffer = CompressUtils.compress(this.Content.getBytes());
			byte[] compress =  strbuffer;
			int compresslen = compress.length+4;
			bufferBinaryData.putInt(compresslen);//compressed length + 4
			bufferBinaryData.putInt(this.Content.getBytes().length);//uncompressed length
			bufferBinaryData.put(compress);//compressed content
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bufferBinaryData.array();
	}

	public int encodedSize() {
		// Twelve bytes cover the type, length and uncompressed-length ints, plus the compressed
		// body: 20 compressed bytes give 32.
		int ret = 12;
		try {
			ret += CompressUtils.compress(Content.getBytes()).length;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public BinaryDataType getDataType() {
		return dataType;
	}

	public String getContent() {
		return Content;
	}

	@Override
	public String toString() {
		return "BinaryData2T [mDataType=" + dataType + ", result=" + result + ", Content=" + Content
				+ "]";
	}
}
