/*
 * Client side of an interactive meeting: it binds the meeting and audio services, keeps page sets
 * per content type in memory, and turns incoming content into listener callbacks. Outgoing page
 * edits from the BinaryDataSender methods are queued on a private worker thread, and every
 * listener call is posted to the main thread through small task objects. Incoming content goes
 * through applyContent, which updates pageSets and posts add, update, remove, show and redraw
 * notifications. forwardContent needs mmcuService, which is set only after startInteractive's
 * binding connects.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageSetParser;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;
import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MmcuService;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MmcuClient implements BinaryDataSender {

    final static String TAG = MmcuClient.class.getSimpleName();
    /**
     * Receives UI notifications; every posting task checks it for null before calling it.
     */
    MeetListener listener;
    /**
     * Page sets keyed by BinaryType.value; applyContent creates an empty set the first time a type
     * is used, and a keyed snapshot replaces the set whole.
     */
    SparseArray<Pages> pageSets = new SparseArray<>();

    /**
     * Set when the audio service connects and cleared by UnbindServicesTask before it unbinds, so
     * a later close skips this binding; mmcuBound works the same way.
     */
    boolean audioBound;
    AudioService audioService;
    ServiceConnection audioConnection = new AudioConnection(this);

    boolean mmcuBound;
    MmcuService mmcuService;
    ServiceConnection mmcuConnection = new MmcuConnection(this);
    int meetId;
    int userId;
    boolean micOn = false;
    Context context;
    GetMeeting meetInfo;
    /**
     * Holds MediaServerObject entries, which AudioConnection scans for the audio server address;
     * reset sets it to null.
     */
    ArrayList mediaList;
    public MeetChanged meetState = new MeetChanged();
    /**
     * Meeting members keyed by user id; AudioConnection starts audio only when userId has an
     * entry.
     */
    SparseArray<MeetMember> memberMap = new SparseArray<>();
    Handler mainHandler;
    /**
     * Handler on the HandlerThread started in the constructor; outgoing page edits and meeting
     * close run here, off the main thread.
     */
    Handler workHandler;
    ZenoAccount account;

    public long baseTime = 0L;

    /**
     * adjust time
     *
     * @param time time
     * @return adjusted time
     */
    long adjustTime(long time) {
        GregorianCalendar gc = new GregorianCalendar();
        int day = gc.get(Calendar.DAY_OF_WEEK);
        int hour = gc.get(Calendar.HOUR_OF_DAY);
        int minute = gc.get(Calendar.MINUTE);
        int second = gc.get(Calendar.SECOND);
        int millisecond = gc.get(Calendar.MILLISECOND);
        // Adds the day-of-week number counted in days, plus the time elapsed today, all in
        // milliseconds. For Monday (DAY_OF_WEEK 2) at 01:00:00.000 it adds 2 * 86,400,000 +
        // 3,600,000 = 176,400,000. Each int product is at most 604,800,000, so none overflows
        // before the long addition.
        return time + day * 24 * 60 * 60 * 1000 + hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000 + millisecond;
    }


    public MmcuClient(Context context, int meetId, MeetListener listener) {
        this.context = context;
        this.meetId = meetId;
        // The default account's user id must be a decimal string; otherwise Integer.parseInt
        // throws NumberFormatException.
        account = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
        this.userId = Integer.parseInt(account.getUserId());
        this.listener = listener;

        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * 主线程添加新页
     *
     * @param page 页
     */
    void postAddPage(Page page) {
        Log.i(TAG, "addPage--->" + page.toString());
        mainHandler.post(new AddPageTask(this, page));
    }

    /**
     * 主线程添加新页的线
     *
     * @param page 页
     * @param line 线
     */
    private void postAddPageLine(Page page, BaseDraw line) {
        Log.i(TAG, "addPageLine--->" + line.toString());
        mainHandler.post(new AddPageLineTask(this, page, line));
    }

    /**
     * 主线程切换显示类型
     *
     * @param type type
     */
    private void postShowType(BinaryData.BinaryType type) {
        Log.i(TAG, "showType--->" + type.name());
        mainHandler.post(new ShowTypeTask(this, type));
    }

    /**
     * 主线程删除页
     *
     * @param pageId 页编号
     */
    void postRemovePage(long pageId) {
        Log.i(TAG, "removePage--->" + pageId);
        mainHandler.post(new RemovePageTask(this, pageId));
    }

    /**
     * 主线程更新页
     *
     * @param page 页
     */
    private void postUpdatePage(Page page) {
        Log.i(TAG, "updatePage--->" + page.toString());
        mainHandler.post(new UpdatePageTask(this, page));
    }

    /**
     * 主线程显示页
     *
     * @param pageId 页编号
     */
    private void postShowPage(long pageId) {
        Log.i(TAG, "showPage--->" + pageId);
        mainHandler.post(new ShowPageTask(this, pageId));
    }

    /**
     * 主线程重画页
     *
     * @param page 页
     */
    void postRedrawPage(Page page) {
        Log.i(TAG, "reDrawPage--->" + page.toString());
        mainHandler.post(new RedrawPageTask(this, page));
    }

    /**
     * 应用变更到内存
     *
     * @param type    类型
     * @param content 内容
     */
    final void applyContent(BinaryData.BinaryType type, String content) {
        // Null or empty content is ignored entirely: no type switch is posted and no set is
        // created.
        if (!TextUtils.isEmpty(content)) {
            // The type switch is posted before parsing, so it is shown even if parsing then yields
            // null.
            postShowType(type);
            if (pageSets.get(type.value) == null) {
                pageSets.put(type.value, new Pages());
            }
            Pages originalSet = (Pages) pageSets.get(type.value);
            // Parsed independently of the stored set; if the result is null, the empty set created
            // above stays and nothing else is posted.
            Pages newSet = PageSetParser.parse(context, content);
            if (newSet != null) {
                Log.i(TAG, type.name() + "----->" + content);
                // A keyed set is a full snapshot. Stored pages that it marks deleted or no longer
                // holds are removed, every page in it is reported as added or updated, and the
                // snapshot replaces the stored set.
                if (newSet.key) {
                    //删除
                    for (int i = 0; i < originalSet.pages.size(); i++) {
                        long key = originalSet.pages.keyAt(i);
                        if (newSet.pages.get(key) == null || ((Page) newSet.pages.get(key)).getStatus() < 0) {
                            originalSet.pages.remove(key);
                            // Stepping i back keeps the loop from skipping the entry that follows
                            // the removed one.
                            i--;
                            //删除但并不等于清空
                            postRemovePage(key);
                        }
                    }
                    // Example: with stored pages 1, 2 and 3 and a snapshot holding 2 and 4, with
                    // no deleted marks, pages 1 and 3 are removed above, then 2 is posted as
                    // updated and 4 as added.
                    for (int i = 0; i < newSet.pages.size(); i++) {
                        long key = newSet.pages.keyAt(i);
                        if (originalSet.pages.get(key) == null) {
                            //添加
                            postAddPage((Page) newSet.pages.valueAt(i));
                        } else {
                            //更新
                            postUpdatePage((Page) newSet.pages.valueAt(i));
                        }
                    }
                    //切换
                    postShowPage(newSet.currentPage);
                    pageSets.put(type.value, newSet);
                } else if (newSet.pages.size() > 0) {
                    // An unkeyed set is an incremental change: only its first page is read,
                    // whatever else the set holds.
                    Page multiPage = (Page) newSet.pages.valueAt(0); //多页中只包含一页
                    // A negative status deletes the page from the stored set and leaves the rest
                    // of the set unchanged.
                    if (multiPage.getStatus() < 0) {
                        originalSet.pages.remove(multiPage.id);
                        //删除但并不等于清空
                        postRemovePage(multiPage.id);
                    } else {
                        // Otherwise the key, total and current page are taken from the incoming
                        // set before the page itself is merged.
                        originalSet.key = newSet.key;
                        originalSet.total = newSet.total;
                        if (originalSet.currentPage != newSet.currentPage) {
                            originalSet.currentPage = newSet.currentPage;
                        }
                        if (originalSet.pages.get(multiPage.id) == null) {
                            //添加
                            originalSet.pages.put(multiPage.id, multiPage);
                            postAddPage(multiPage);
                        }
                        if (newSet.currentPage == multiPage.id) {
                            //切换
                            postShowPage(newSet.currentPage);
                        }
                        // A key frame replaces the stored page whole. Otherwise the incoming page
                        // is copied onto the stored one, which exists by now because it is added
                        // above when missing, and its lines are merged below.
                        if (multiPage.isKeyFrame()) {
                            //更新
                            originalSet.pages.put(multiPage.id, multiPage);
                            postUpdatePage(multiPage);
                        } else {
                            //更新
                            ((Page) originalSet.pages.get(multiPage.id)).copyFrom(multiPage);
                            postUpdatePage(((Page) originalSet.pages.get(multiPage.id)));
                            // Lines are merged only for the sub-page whose id is the incoming
                            // content's id; a stored sub-page that is missing is created empty
                            // first.
                            if (((Page) newSet.pages.get(multiPage.id)).subPages.get(multiPage.getContent().id) != null) {
                                LongSparseArray newLines = ((SubPage) ((Page) newSet.pages.get(multiPage.id)).subPages.get(multiPage.getContent().id)).lines;
                                LongSparseArray originalLines = ((Page) originalSet.pages.get(multiPage.id)).subPages.get(multiPage.getContent().id) == null ? null : ((SubPage) ((Page) originalSet.pages.get(multiPage.id)).subPages.get(multiPage.getContent().id)).lines;
                                if (originalLines == null) {
                                    ((Page) originalSet.pages.get(multiPage.id)).subPages.put(multiPage.getContent().id, new SubPage(multiPage.getContent().id));
                                    originalLines = ((SubPage) ((Page) originalSet.pages.get(multiPage.id)).subPages.get(multiPage.getContent().id)).lines;
                                }
                                if (newLines != null) {
                                    boolean redraw;
                                    for (int i = 0; i < newLines.size(); i++) {
                                        BaseDraw line = (BaseDraw) newLines.valueAt(i);
                                        Long lineId = newLines.keyAt(i);
                                        redraw = originalLines.get(lineId) != null;
                                        originalLines.put(lineId, line);
                                        if (redraw) {
                                            //重画
                                            postRedrawPage(((Page) originalSet.pages.get(multiPage.id)));
                                        } else {
                                            //新增线
                                            postAddPageLine(multiPage, (BaseDraw) newLines.valueAt(i));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Clears the per-meeting state: media servers, meeting state, time base, microphone flag and
     * members. Page sets, handlers, listener and service bindings are left as they are.
     */
    final void reset() {
        mediaList = null;
        meetState = new MeetChanged();
        baseTime = 0L;
        micOn = false;
        memberMap.clear();
    }

    /**
     * 进入会议
     */
    public void startInteractive() {
        context.bindService(new Intent(context, MmcuService.class), mmcuConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 关闭会议
     */
    public void stopInteractive() {
        Log.e(TAG, "stopInteractiveClass--->");
        // Closing runs on the worker thread, and CloseMeetTask then brings unbinding back to the
        // main thread.
        workHandler.post(new CloseMeetTask(this));
    }


    @Override
    public void removePage(BinaryData.BinaryType type, long baseSetId) {
        // Like the other sender methods, this only queues a runnable on the single worker thread
        // and returns at once, so queued edits run in the order they were made.
        workHandler.post(new DeletePageRunnable(this, type, baseSetId));
    }

    @Override
    public void setPageGroup(BinaryData.BinaryType type, long pageId, int groupId) {
        // Does nothing when no set exists yet for this type, or the set does not hold the page.
        Pages set = (Pages) pageSets.get(type.value);
        if (set != null && set.pages.get(pageId) != null) {
            Page page = (Page) set.pages.get(pageId);
            // Runs on the caller's thread and changes the stored page in place: it becomes a key
            // frame whose content id is the group id, the UI is told of the update, and addPage
            // then queues the page on the worker thread.
            page.isKeyFrame = true;
            page.getContent().id = groupId;
            postUpdatePage(page);
            addPage(type, page);
        }
    }

    @Override
    public void removePageLine(BinaryData.BinaryType type, long basePageId, int pageId, BaseDraw line) {
        workHandler.post(new RemoveShapeRunnable(this, type, basePageId, pageId, line));
    }

    @Override
    public void clearPage(BinaryData.BinaryType type, long pageId, long layerId) {
        workHandler.post(new ClearPageRunnable(this, type, pageId, layerId));
    }

    @Override
    public void addPage(BinaryData.BinaryType type, Page page) {
        workHandler.post(new UpdatePageRunnable(this, type, page));
    }

    @Override
    public void pushContent(BinaryData.BinaryType type, String newContent) {
        workHandler.post(new CreatePageRunnable(this, type, newContent));
    }

    @Override
    public void updatePageLine(BinaryData.BinaryType type, long pageId, int lineId, BaseDraw line) {
        workHandler.post(new DrawShapeRunnable(this, type, line, pageId, lineId));
    }

    /**
     * 广播会议信息
     *
     * @param type
     * @param msg
     */
    public synchronized void forwardContent(BinaryData.BinaryType type, String msg) {
        // mmcuService is assigned only when the meeting service connects, so startInteractive's
        // binding must have completed first; synchronized keeps concurrent senders from
        // interleaving calls into the service.
        mmcuService.sendBinaryData(type, msg);
    }
}
