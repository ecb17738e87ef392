/*
 * Meeting lookup body: the request sends the meeting id with blank fields, and the reply fills
 * result, number, name, type code, the masters, members and denied strings, mic and member limits,
 * and settings. Its fields match NewMeeting's, but it starts with meetId and result instead of a
 * title and has no trailing flags.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class GetMeeting extends MessageBody {

    /**
     * maxMic starts at 10 until a reply overwrites it.
     */
    private static int DEFAULT_MAX_MIC = 10;
    public int meetId;
    public int result;
    public String meetNo;
    public String meetName;
    public NewMeeting.MeetType meetType;
    public String masters;
    public String members;
    public String denied;
    public int maxMember;
    public int maxMic = DEFAULT_MAX_MIC;
    public String settings;

    public GetMeeting(int id) {
        meetId = id;
    }

    @Override
    public int getSize() {
        // 18 fixed bytes: meetId 4, result 4, type code 2, maxMic 4, maxMember 4.
        return 18 + getUtf16StringSize(meetNo) + getUtf16StringSize(meetName) + getUtf16StringSize(masters) + getUtf16StringSize(members) + getUtf16StringSize(denied) + getUtf16StringSize(settings);
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(meetId);
        buffer.putInt(result);
        writeUtf16String(buffer, meetNo);
        writeUtf16String(buffer, meetName);
        // A null meetType is sent as 0, which matches no MeetType, so read turns it back into
        // null.
        buffer.putShort((short)(meetType == null ? 0 : meetType.code));
        writeUtf16String(buffer, masters);
        writeUtf16String(buffer, members);
        writeUtf16String(buffer, denied);
        // maxMic comes before maxMember here and in read; swapping either side would silently
        // exchange the two limits.
        buffer.putInt(maxMic);
        buffer.putInt(maxMember);
        writeUtf16String(buffer, settings);
    }

    @Override
    public void read(ByteBuffer buffer) {
        meetId = buffer.getInt();
        result = buffer.getInt();
        meetNo = readUtf16String(buffer);
        meetName = readUtf16String(buffer);
        //MeetTp 的枚举和 NewMeeting 的 MeetType 相同
        meetType = NewMeeting.MeetType.fromCode(buffer.getShort());
        masters = readUtf16String(buffer);
        members = readUtf16String(buffer);
        denied = readUtf16String(buffer);
        maxMic = buffer.getInt();
        maxMember = buffer.getInt();
        settings = readUtf16String(buffer);
    }

    /**
     * Labels follow the wire field names such as MeetId and MeetTp rather than the Java field
     * names.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GetMeeting{");
        sb.append("MeetId=").append(meetId);
        sb.append(", Result=").append(result);
        sb.append(", MeetNo='").append(meetNo).append('\'');
        sb.append(", MeetName='").append(meetName).append('\'');
        sb.append(", MeetTp=").append(meetType);
        sb.append(", Masters='").append(masters).append('\'');
        sb.append(", Members='").append(members).append('\'');
        sb.append(", Denied='").append(denied).append('\'');
        sb.append(", MaxMic=").append(maxMic);
        sb.append(", MaxMember=").append(maxMember);
        sb.append(", Settings='").append(settings).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
