package com.velbetor.youshi.lib.mmcu.client;

import android.util.SparseArray;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;

/**
 * UI callbacks. MmcuClient delivers page and type events through tasks posted to the main looper,
 * so those run on the main thread and only while a listener is set.
 */
public interface MeetListener {
    /**
     * 交互课开始
     */
    void onInteractiveStart();

    /**
     * 交互课结束
     */
    void onInteractiveStop();

    /**
     * 用户加入
     *
     * @param member 用户
     */
    void onMemberJoined(MeetMember member);

    /**
     * 进入或离开老师操作时，通知UI界面
     *
     * @param member  老师用户
     * @param message 会议状态变更消息
     */
    void onMemberUpdated(MeetMember member, MeetMessage message);

    /**
     * 用户离开
     *
     * @param member 用户
     */
    void onMemberLeft(MeetMember member);

    /**
     * 会议状态改变
     *
     * @param meetInfo 会议信息
     */
    void onMeetChanged(GetMeeting meetInfo);

    /**
     * 会议状态变更
     *
     * @param meetInfo 会议信息
     */
    void onMeetStatusChanged(GetMeeting meetInfo);

    /**
     * 新建页
     *
     * @param page 页
     */
    void onPageAdded(Page page);

    /**
     * 重画页
     *
     * @param page 页
     */
    void onPageRedrawn(Page page);

    /**
     * 更新页
     *
     * @param page 页
     */
    void onPageUpdated(Page page);

    /**
     * 批量加载Pages
     *
     * @param pages
     */
    void onPagesLoaded(SparseArray pages);

    /**
     * 删除页
     *
     * @param pageId
     */
    void onPageRemoved(long pageId);

    /**
     * 当前播放页
     *
     * @param pageId 页编号
     */
    void onPageShown(long pageId);

    /**
     * 新增页中的线
     *
     * @param page 页
     * @param draw 线
     */
    void onPageLineAdded(Page page, BaseDraw draw);

    /**
     * Posted before the page events produced by the same content, so the UI switches type first.
     * It is sent for every non-empty content, even if parsing then fails.
     */
    void onTypeShown(BinaryData.BinaryType type);
}
