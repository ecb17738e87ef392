package com.velbetor.youshi.lib.service;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;

import java.util.ArrayList;

/**
 * 教室（MMCU）事件回调。Called on the MmcuService connection's threads.
 */
public interface MmcuCallback {

    /** 连接断开 */
    void onMeetReset();

    void onMemberLeft(int userId);

    /** 服务器时间戳 */
    void onTimeSync(long timestamp);

    void onBinaryData(BinaryData data);

    void onMeetChanged(MeetChanged meetChanged);

    void onMemberJoined(MeetMember member);

    void onMeetContent(MeetContent content);

    void onMemberJoinAck(MeetMemberJoinAck ack);

    void onMeetMessage(MeetMessage event);

    /** 根服务器返回的教室信息 */
    void onMeetInfo(GetMeeting meetInfo);

    /** 媒体服务器列表 */
    void onMediaList(ArrayList mediaList);

    /** 进入教室失败 */
    void onRoomReset();

    /** 教室关闭 */
    void onMeetCleared();
}
