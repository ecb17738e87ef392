/*
 * Parses a join acknowledgement: chairman id, mic count and mode code, then a count-prefixed run
 * of MeetMember records. It does not extend MessageBody; it is built only through the static
 * parse, which reads the buffer once in that order.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import android.util.SparseArray;

import java.nio.ByteBuffer;

public class MeetMemberJoinAck  {
    public int chairMan;
    public int micCount;
    public MeetChanged.MeetMode meetMode;
    public SparseArray<MeetMember> memberMap = new SparseArray<>();

    public MeetMemberJoinAck() {
    }

    public static MeetMemberJoinAck parse(ByteBuffer byteBuffer) {
        MeetMemberJoinAck meetMemberJoinAck = new MeetMemberJoinAck();
        meetMemberJoinAck.chairMan = byteBuffer.getInt();
        meetMemberJoinAck.micCount = byteBuffer.getInt();
        meetMemberJoinAck.meetMode = MeetChanged.MeetMode.fromValue(byteBuffer.getInt());
        int count = byteBuffer.getInt();
        for (int i = 0; i < count; i++) {
            MeetMember meetMember = new MeetMember();
            meetMember.read(byteBuffer);
            // Keyed by userId, so a repeated id in the stream replaces the earlier member and the
            // map can end up with fewer entries than count.
            meetMemberJoinAck.memberMap.put(meetMember.userId, meetMember);
        }
        return meetMemberJoinAck;
    }

    @Override
    public String toString() {
        return "MeetMemberJoinAck{" +
                "chairMan=" + chairMan +
                ", micCount=" + micCount +
                ", meetMode=" + meetMode.name() +
                ", meetMemberSparseArray=" + memberMap +
                '}';
    }
}
