/*
 * Decodes a meeting-state update. parse reads the chairman, mic count, meeting mode and a
 * count-prefixed list of ints into fields. Only the mode has a getter, and toString prints the
 * rest.
 */
package com.quanelia.zenolib.mmcuclient;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class MeetChangedT extends MmcuPacket{

	public static enum MEET_MODE{
		MEET_MODE_CLOSE(-1),//关闭屏幕共享
		MEET_MODE_NONE(0),//无屏幕共享
		MEET_MODE_DRAW(1),//共享白板
		MEET_MODE_DESKTOP(2),//共享桌面
		MEET_MODE_CAMERA(3),//共享摄像头
		MEET_MODE_PPT(4),//共享ppt
		MEET_MODE_PLAYER(5);//共享视频播放

		private int value;
		private MEET_MODE(int value){
			this.value = value;
		}

		public int getValue(){
			return this.value;
		}

		/**
		 * Unknown codes, including any outside -1 to 5, yield null.
		 */
		public static MEET_MODE fromValue(int v){
			for(MEET_MODE t:MEET_MODE.values()){
				if(t.value==v){
					return t;
				}
			}
			return null;
		}
	}

	private int chairMan;
	private int micCount;
	private MEET_MODE meetMode;
	private int micListSize = 0;
	private ArrayList micList = new ArrayList();
	public MeetChangedT(){}

	@Override
	protected void parse(ByteBuffer bufBuffer) {
		this.chairMan = bufBuffer.getInt();
		this.micCount = bufBuffer.getInt();
		this.meetMode = MEET_MODE.fromValue(bufBuffer.getInt());
		this.micListSize = bufBuffer.getInt();
		// micList is only ever appended to, so parsing twice into one instance joins both lists. A
		// negative count reads nothing, and a count beyond the buffer ends in a
		// BufferUnderflowException from getInt.
		for(int i=0;i<micListSize;i++){
			micList.add(bufBuffer.getInt());
		}

	}

	public MEET_MODE getMeetMode(){
		return meetMode;
	}

	@Override
	public String toString() {
		return "MeetChangedT [chairMan=" + chairMan + ", micCount=" + micCount + ", MeetMode="+meetMode+", result=" + micListSize
				+ ", micList=" + Arrays.toString(micList.toArray()) + "]";
	}
}
