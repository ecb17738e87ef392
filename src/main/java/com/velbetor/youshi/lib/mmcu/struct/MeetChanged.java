/*
 * Decodes a meeting state change: chairman id, mic count and mode code, then a count-prefixed list
 * of int mic entries. Only the read direction carries data in this class.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MeetChanged extends MessageBody {
    public int chairMan;
    public int micCount;
    public MeetMode meetMode;
    public ArrayList<Integer> micList = new ArrayList<>();

    public MeetChanged() {
    }


    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void write(ByteBuffer byteBuffer) {

    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        chairMan = byteBuffer.getInt();
        micCount = byteBuffer.getInt();
        meetMode = MeetMode.fromValue(byteBuffer.getInt());
        // The list length comes from the stream, not from micCount; the two values are read
        // separately and may differ, and each entry is appended to micList.
        int countMicList = byteBuffer.getInt();
        for (int i = 0; i < countMicList; i++) {
            micList.add(byteBuffer.getInt());
        }
    }

    @Override
    public String toString() {
        return "MeetChanged{" +
                "chairMan=" + chairMan +
                ", micCount=" + micCount +
                ", meetMode=" + meetMode +
                ", micList=" + micList +
                '}';
    }

    public enum MeetMode {
        CLOSE (-1), NONE(0), DRAW(1), DESKTOP(2), CAMERA(3), PPT(4), PLAYER(5);

        public int value;

        MeetMode(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants; any code without a match, such as 7, maps to NONE
         * instead of failing.
         */
        public static MeetMode fromValue(int value) {
            for (MeetMode meetMode : values()) {
                if (meetMode.value == value) {
                    return meetMode;
                }
            }
            return NONE;
        }
    }
}
