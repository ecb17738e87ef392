package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

/**
 * Outgoing operations on the page sets. Every call except the two interactive ones takes the
 * BinaryType that selects which page set it acts on.
 */
public interface BinaryDataSender {

    /**
     * 交互课结束通知
     */
    void stopInteractive();

    /**
     * 开始交互课
     */
    void startInteractive();

    /**
     * 翻页
     *
     * @param newPage 内容
     */
    void pushContent(BinaryData.BinaryType type, String newPage);

    /**
     * 在某页上划线
     *
     * @param pageId 页编号
     * @param draw   线内容
     */
    void updatePageLine(BinaryData.BinaryType type, long pageId, int blank, BaseDraw draw);

    /**
     * 清空页面
     *
     * @param pageId  页编号
     * @param layerId 层编号
     */
    void clearPage(BinaryData.BinaryType type, long pageId, long layerId);

    /**
     * 添加页
     *
     * @param page
     */
    void addPage(BinaryData.BinaryType type, Page page);

    /**
     * 删除页
     *
     * @param pageId
     */
    void removePage(BinaryData.BinaryType type, long pageId);

    /**
     * @param baseSetId
     * @param groupId
     */
    void setPageGroup(BinaryData.BinaryType type, long baseSetId, int groupId);

    /**
     * Takes a drawn line off a page again (undo), with the same page and line arguments as updatePageLine.
     */
    void removePageLine(BinaryData.BinaryType type, long pageId, int blank, BaseDraw draw);
}
