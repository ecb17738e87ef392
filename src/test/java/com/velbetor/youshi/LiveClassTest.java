package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanelia.youshi.CreateInviteActivity;
import com.quanelia.youshi.InteractiveClassActivity;
import com.quanelia.youshi.InviteActivity;
import com.quanelia.youshi.MessageActivity;
import com.quanelia.youshi.WeiKeRecordWebCropActivity;
import com.quanelia.youshi.widget.InteractiveClassPageView;
import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite.InviteMessageEntryType;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageSetParser;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.ShapeFactory;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.velbetor.youshi.lib.mmcu.MmcuHeader;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.service.MmcuService;
import com.velbetor.youshi.stubs.MeetingServer;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Invite a friend to the live class, answer an invite, and the class with its meeting server. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    Stubs stubs;
    StubStore.User alice, bob;
    ServiceController<MessageService> service;
    Chat.Peer peer;
    final List<ServiceController<? extends BaseTcpService>> bound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        Chat.signInWithFriend(alice, "secret", bob);
        Chat.launchSignedIn();
        service = Chat.startedMessageService();
        peer = new Chat.Peer(bob).online();
        waitFor("alice online", () -> peer.sees(alice));
        // the Android host binds the class's services
        bindable(MmcuService.class);
        bindable(AudioService.class);
    }

    private void bindable(Class<? extends BaseTcpService> type) {
        ServiceController<? extends BaseTcpService> controller = Robolectric.buildService(type).create();
        bound.add(controller);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), type),
                new ComponentName(app(), type), controller.get().binder);
    }

    @After
    public void tearDown() {
        for (ServiceController<? extends BaseTcpService> controller : bound) {
            controller.destroy();
        }
        service.destroy();
        peer.reset();
    }

    /** Bob's client in the meeting, built on the app's connection and meeting classes. */
    static class MeetingPeer extends TcpConnection {
        final List<Integer> types = new ArrayList<>();
        final List<String> boards = new ArrayList<>();
        final StubStore.User user;
        final int meetId;

        MeetingPeer(StubStore.User user, int meetId) {
            super(new MmcuHeader());
            this.user = user;
            this.meetId = meetId;
            assertTrue(connect("127.0.0.1", MeetingServer.PORT));
            sendMessage(new MmcuHeader(MmcuType.MEMBERJOINT, user.id, meetId), new MeetMember(user.id,
                    MeetMember.UserType.MEMBER, 0, user.fullName, 0, user.email, "", ""));
        }

        @Override
        public synchronized void onMessage(BaseTcpHeader header, ByteBuffer body) {
            types.add(header.type);
            if (header.type == MmcuType.BinaryData2T.getValue()) {
                BinaryData data = new BinaryData();
                data.read(body);
                boards.add(data.content);
            }
        }

        /** Sends a page set to the other members, as the app does after a change. */
        void sends(Pages pages) throws Exception {
            BinaryData data = new BinaryData();
            data.binaryType = BinaryData.BinaryType.DOC_SHARE;
            data.content = pages.toXmlString();
            sendMessage(new MmcuHeader(MmcuType.BinaryData2T, user.id, meetId), data);
        }

        synchronized List<String> boards() {
            return new ArrayList<>(boards);
        }

        synchronized boolean got(MmcuType type) {
            return types.contains(type.getValue());
        }

        @Override
        public void onSyn() {
        }

        @Override
        public void onDisconnect() {
        }
    }

    /** The invites bob got, newest last. */
    List<InviteMessage> invitesToBob() {
        List<InviteMessage> invites = new ArrayList<>();
        for (ChatMessage message : peer.received()) {
            if (message.messageType == MessageType.p2pInvite) {
                FormatMessageInvite format = new FormatMessageInvite();
                format.parse(message.message);
                invites.add(format.getEntry());
            }
        }
        return invites;
    }

    /** Bob answers or cancels an invite through the message server. */
    void bobSends(InviteMessage invite, InviteMessageEntryType type, int result) throws Exception {
        invite.type = type;
        invite.result = result;
        invite.from = bob.fullName;
        invite.email = bob.email;
        peer.send(alice, MessageType.p2pInvite, invite.toXml(), "");
    }

    /** Alice invites bob from the chat's "+" grid; the screen that waits for his answer opens. */
    InviteActivity inviteBobFromChat() throws Exception {
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createContactIntent(app(), bob.id)).setup().get();
        ChatTest.chooseFromAddGrid(chat, R.drawable.chat_pop_board_item_back);
        return waitForInviteScreen();
    }

    InviteActivity waitForInviteScreen() throws Exception {
        return inviteScreen().get();
    }

    ActivityController<InviteActivity> inviteScreen() throws Exception {
        Intent[] started = new Intent[1];
        waitFor("the invite screen", () -> {
            Chat.deliverSends(service);
            started[0] = shadowOf(app()).getNextStartedActivity();
            return started[0] != null && InviteActivity.class.getName().equals(started[0].getComponent().getClassName());
        });
        return Robolectric.buildActivity(InviteActivity.class, started[0]).setup();
    }

    ActivityController<InteractiveClassActivity> waitForClass(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor("the class", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(InteractiveClassActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<InteractiveClassActivity> inClass = Robolectric.buildActivity(InteractiveClassActivity.class,
                started[0]).setup();
        // the join ack binds the class audio: waiting for it keeps that callback inside this test
        waitFor("the join ack", () -> shadowOf(app()).getBoundServiceConnections().stream()
                .anyMatch(connection -> connection.getClass().getSimpleName().equals("AudioConnection")));
        return inClass;
    }

    @Test
    public void bobAcceptsAndGetsTheShapeAliceDraws() throws Exception {
        InviteActivity waiting = inviteBobFromChat();
        waitFor("bob gets the invite", () -> invitesToBob().size() == 1);
        InviteMessage invite = invitesToBob().get(0);
        assertEquals(InviteMessageEntryType.request, invite.type);
        assertEquals(FormatMessageInvite.InviteType.whiteBoard, invite.inviteType);
        assertEquals(alice.email, stubs.store.meetings.meetings.get(invite.inviteId).masters);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.cancelButton).getVisibility());

        bobSends(invite, InviteMessageEntryType.ack, 1);
        ActivityController<InteractiveClassActivity> inClass = waitForClass(waiting);
        InteractiveClassActivity board = inClass.get();
        assertTrue(waiting.isFinishing());
        MeetingPeer bobInClass = bobJoins(invite.inviteId);
        assertEquals(2, ((android.support.v7.widget.RecyclerView) board.findViewById(R.id.memberRecyclerView))
                .getAdapter().getItemCount());
        waitFor("class audio", () -> stubs.media.signedUp(invite.inviteId).contains(alice.id));

        board.findViewById(R.id.addBtn).performClick();
        waitFor("bob gets the page", () -> bobInClass.boards().size() > 0);
        View surface = board.pagesView.getCurrentPage().findViewById(R.id.microRecordView);
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 100, 80, 0));
        waitFor("bob gets the shape", () -> {
            List<String> boards = bobInClass.boards();
            Pages pages = PageSetParser.parse(app(), boards.get(boards.size() - 1));
            Page page = pages.pages.valueAt(0);
            return page.subPages.get(0) != null && page.subPages.get(0).lines.size() == 1
                    && page.subPages.get(0).lines.valueAt(0).xs.size() == 3;
        });
        // bob draws a red rectangle after alice's stroke; alice takes her stroke back
        List<String> drawn = bobInClass.boards();
        Pages bobs = PageSetParser.parse(app(), drawn.get(drawn.size() - 1));
        SubPage layer = bobs.pages.valueAt(0).subPages.get(0);
        BaseDraw rect = ShapeFactory.createShape(app(), DrawingType.Rect);
        rect.id = layer.lines.keyAt(0) + 1;
        rect.paint.setColor(Color.RED);
        rect.beginStroke(0.5f, 0.5f);
        rect.appendPoint(0.9f, 0.9f);
        layer.lines.put(rect.id, rect);
        layer.currentDraw = rect.id; // a change carries its layer's current shape
        bobInClass.sends(bobs);
        List<BaseDraw> shapes = ((MicroClassRecordView) surface).getRecordList();
        waitFor("alice gets bob's rectangle", () -> shapes.size() == 2);
        ((Toolbar) board.findViewById(R.id.interactive_class_toolbar)).getMenu()
                .performIdentifierAction(R.id.action_board_reply, 0);
        waitFor("bob gets the undo", () -> bobInClass.boards().size() == drawn.size() + 1);
        List<String> undone = bobInClass.boards();
        LongSparseArray<BaseDraw> left = PageSetParser.parse(app(), undone.get(undone.size() - 1)).pages.valueAt(0)
                .subPages.get(0).lines;
        assertEquals(1, left.size());
        assertEquals(rect.id, left.keyAt(0));
        assertEquals(1, shapes.size());
        assertEquals(DrawingType.Rect, shapes.get(0).type);
        inClass.pause().stop().destroy();
        waitFor("bob told that alice left", () -> bobInClass.got(MmcuType.MeetChangedT));
        bobInClass.reset();
        // alice's own CLOSE comes back before bob's leave; leaving shows nothing more
        waitFor("alice told that bob left", () -> ShadowToast.showedToast("Bob已离开教室"));
        assertNotEquals(board.getString(R.string.meet_close),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Bob makes a meeting on the root server and invites alice to it; her invite screen opens. */
    InviteActivity bobInvitesAlice(InviteMessage invite) throws Exception {
        invite.inviteId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        invite.inviteType = FormatMessageInvite.InviteType.whiteBoard;
        bobSends(invite, InviteMessageEntryType.request, 0);
        return waitForInviteScreen();
    }

    @Test
    public void aliceRefusesBobsInvite() throws Exception {
        InviteMessage invite = new InviteMessage();
        InviteActivity asked = bobInvitesAlice(invite);
        assertEquals(View.VISIBLE, asked.findViewById(R.id.requestLayout).getVisibility());
        assertEquals(View.GONE, asked.findViewById(R.id.cancelButton).getVisibility());
        waitFor("the inviter and the countdown", () -> ((android.widget.TextView) asked.findViewById(R.id.infoTextView))
                .getText().toString().contains("Bob"));

        asked.findViewById(R.id.refuseButton).performClick();
        assertTrue(asked.isFinishing());
        waitFor("bob gets the answer", () -> {
            Chat.deliverSends(service);
            return invitesToBob().size() == 1;
        });
        InviteMessage answer = invitesToBob().get(0);
        assertEquals(InviteMessageEntryType.ack, answer.type);
        assertEquals(0, answer.result);
        assertEquals(invite.inviteId, answer.inviteId);
        assertEquals(null, shadowOf(asked).getNextStartedActivity());
    }

    @Test
    public void unansweredInviteEndsWithItsCountdown() throws Exception {
        Intent[] started = new Intent[1];
        InviteMessage invite = new InviteMessage();
        invite.inviteId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        invite.inviteType = FormatMessageInvite.InviteType.whiteBoard;
        bobSends(invite, InviteMessageEntryType.request, 0);
        waitFor("the invite", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        // the invite came 46 s ago
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("messageTime", System.currentTimeMillis() / 1000 - 46);
        app().getContentResolver().update(com.velbetor.youshi.lib.provider.table.MessageTable.messagesUri, values,
                "guid=?", new String[] {started[0].getStringExtra("guid")});
        InviteActivity asked = Robolectric.buildActivity(InviteActivity.class, started[0]).setup().get();
        waitFor("the countdown ends", asked::isFinishing);
        assertEquals(asked.getString(R.string.action_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aliceCancelsHerInvite() throws Exception {
        InviteActivity waiting = inviteBobFromChat();
        waitFor("bob gets the invite", () -> invitesToBob().size() == 1);
        waiting.findViewById(R.id.cancelButton).performClick();
        assertTrue(waiting.isFinishing());
        waitFor("bob gets the cancel", () -> {
            Chat.deliverSends(service);
            return invitesToBob().size() == 2;
        });
        assertEquals(InviteMessageEntryType.cancel, invitesToBob().get(1).type);
        assertEquals(invitesToBob().get(0).inviteId, invitesToBob().get(1).inviteId);
    }

    /** Opens a link in the browser: the app's link screen handles it, then ends (as finished screens do). */
    /** Once alice is in the class, bob joins it too, and alice is told. */
    MeetingPeer bobJoins(int meetId) throws Exception {
        waitFor("alice in the class", () -> stubs.meetings.members(meetId).contains(alice.id));
        MeetingPeer bobInClass = new MeetingPeer(bob, meetId);
        waitFor("alice sees bob", () -> ShadowToast.showedToast("Bob已成功进入教室"));
        return bobInClass;
    }

    /** Alice adds two pages to the board, and bob gets each. */
    void aliceAddsTwoPages(InteractiveClassActivity board, MeetingPeer bobInClass) throws Exception {
        board.findViewById(R.id.addBtn).performClick();
        waitFor("bob gets the first page", () -> bobInClass.boards().size() == 1);
        Thread.sleep(5); // each page its own id
        board.findViewById(R.id.addBtn).performClick();
        waitFor("bob gets the second page", () -> bobInClass.boards().size() == 2);
    }

    Activity openLink(String path) {
        ActivityController<CreateInviteActivity> link = Robolectric.buildActivity(CreateInviteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.learning-app.example/" + path))).setup();
        assertTrue(link.get().isFinishing());
        link.pause().stop().destroy();
        return link.get();
    }

    /** A join link while a class or an invite screen is open: that screen says so, and no class opens. */
    void joinLinkRefused(int meetId) {
        Activity link = openLink("DoJoinConf?confid=" + meetId);
        assertEquals(app().getString(R.string.multiInteractiveError), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(link).getNextStartedActivity());
    }

    @Test
    public void inviteLinks() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        openLink("DoInviteP2P?email=" + bob.email);
        ActivityController<InviteActivity> waiting = inviteScreen();
        waitFor("bob gets the invite", () -> invitesToBob().size() == 1);
        assertEquals(InviteMessageEntryType.request, invitesToBob().get(0).type);
        joinLinkRefused(meetId);
        waiting.get().findViewById(R.id.cancelButton).performClick();
        waiting.pause().stop().destroy();

        // a shared join link carries a parameter after the class's id
        waitForClass(openLink("DoJoinConf?confid=" + meetId + "&from=share"));
        waitFor("alice in bob's class", () -> stubs.meetings.members(meetId).contains(alice.id));
        joinLinkRefused(meetId);
    }

    @Test
    public void aPictureSharedInTheClassReachesBob() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        InteractiveClassActivity board = waitForClass(openLink("DoJoinConf?confid=" + meetId)).get();
        MeetingPeer bobInClass = bobJoins(meetId);

        File picture = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((Toolbar) board.findViewById(R.id.interactive_class_toolbar)).getMenu()
                .performIdentifierAction(R.id.action_pic_btn, 0);
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        waitFor("the crop", () -> (crop[0] = shadowOf(board).getNextStartedActivityForResult()) != null
                && "com.android.camera.action.CROP".equals(crop[0].intent.getAction()));
        Uri cropped = crop[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(board).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());
        // the picture opens on the board, whose save uploads it and shares it
        waitFor("the board", () -> board.getSupportFragmentManager().findFragmentByTag("OperatePicFragment") != null);
        board.getSupportFragmentManager().findFragmentByTag("OperatePicFragment").getView()
                .findViewById(R.id.save_btn).performClick();
        waitFor("bob gets the picture's page", () -> bobInClass.boards().size() > 0);
        Pages pages = PageSetParser.parse(app(), bobInClass.boards().get(bobInClass.boards().size() - 1));
        String url = pages.pages.valueAt(0).getContent().url;
        assertTrue(url, url.startsWith("http://files.school.example/UploadDataDir/"));
        HttpURLConnection download = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, download.getResponseCode());
        assertTrue(BitmapFactory.decodeStream(download.getInputStream()).getWidth() > 0);

        // 截取网页: an address typed without a scheme loads with http:// in front, one with https:// as typed
        ((Toolbar) board.findViewById(R.id.interactive_class_toolbar)).getMenu()
                .performIdentifierAction(R.id.action_website_btn, 0);
        WeiKeRecordWebCropActivity browser = Robolectric.buildActivity(WeiKeRecordWebCropActivity.class,
                shadowOf(board).getNextStartedActivityForResult().intent).setup().get();
        TextView address = (TextView) browser.findViewById(R.id.websiteET);
        address.setText("www.lessons.example/vectors.html");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://www.lessons.example/vectors.html",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        address.setText("https://www.lessons.example/vectors.html");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.lessons.example/vectors.html",
                shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        bobInClass.reset();
    }

    @Test
    public void aPageDeletedByItsTabGoesForBobToo() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        InteractiveClassActivity board = waitForClass(openLink("DoJoinConf?confid=" + meetId)).get();
        MeetingPeer bobInClass = bobJoins(meetId);
        aliceAddsTwoPages(board, bobInClass);
        long first = PageSetParser.parse(app(), bobInClass.boards().get(0)).currentPage;

        TabLayout tabs = (TabLayout) board.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("bob gets the deletion", () -> bobInClass.boards().size() == 3);
        Page deleted = PageSetParser.parse(app(), bobInClass.boards().get(2)).pages.valueAt(0);
        assertEquals(first, deleted.id);
        assertEquals(-1, deleted.getStatus());
        waitFor("one tab left", () -> tabs.getTabCount() == 1);
        bobInClass.reset();
    }

    /** Alice's view of a page of the class. */
    static InteractiveClassPageView pageView(InteractiveClassActivity board, long pageId) {
        for (int i = 0; i < board.pagesView.getChildCount(); i++) {
            View child = board.pagesView.getChildAt(i);
            if (child instanceof InteractiveClassPageView && ((InteractiveClassPageView) child).classId == pageId) {
                return (InteractiveClassPageView) child;
            }
        }
        return null;
    }

    /** A full set of bob's without a page of his that alice shows: the page goes from her board too. */
    @Test
    public void aPageLeftOutOfBobsFullSetGoesFromAlice() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        InteractiveClassActivity board = waitForClass(openLink("DoJoinConf?confid=" + meetId)).get();
        MeetingPeer bobInClass = bobJoins(meetId);
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tab_layout);
        long[] ids = {1001, 1002};
        for (int i = 0; i < ids.length; i++) {
            // first a page alone, then a full set of the second page only
            Pages pages = new Pages();
            pages.key = i == 1;
            Page page = new Page();
            page.id = pages.currentPage = ids[i];
            page.isKeyFrame = true;
            pages.pages.put(page.id, page);
            bobInClass.sends(pages);
            long id = ids[i];
            waitFor("alice gets bob's page " + (i + 1), () -> pageView(board, id) != null);
        }
        waitFor("the first page gone", () -> pageView(board, ids[0]) == null && tabs.getTabCount() == 1);
        bobInClass.reset();
    }

    /** Bob deletes alice's two pages in one full set: each page's view goes. */
    @Test
    public void bobDeletesTwoPagesInOneFullSet() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        InteractiveClassActivity board = waitForClass(openLink("DoJoinConf?confid=" + meetId)).get();
        MeetingPeer bobInClass = bobJoins(meetId);
        aliceAddsTwoPages(board, bobInClass);

        Pages full = new Pages();
        full.key = true;
        List<View> shown = new ArrayList<>();
        for (String sent : bobInClass.boards()) {
            Page page = PageSetParser.parse(app(), sent).pages.valueAt(0);
            page.setStatus(-1);
            full.pages.put(page.id, page);
            shown.add(pageView(board, page.id));
        }
        bobInClass.sends(full);
        // (the set still holds both pages, which then come back as new views)
        waitFor("both views gone", () -> shown.get(0).getParent() == null && shown.get(1).getParent() == null);
        bobInClass.reset();
    }

    /** Bob draws on a new layer of alice's page, then changes his shape: alice shows it once, changed. */
    @Test
    public void bobChangesAShapeOnANewLayer() throws Exception {
        int meetId = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, bob.email, "", "", 2, 2).flags;
        InteractiveClassActivity board = waitForClass(openLink("DoJoinConf?confid=" + meetId)).get();
        MeetingPeer bobInClass = bobJoins(meetId);
        board.findViewById(R.id.addBtn).performClick();
        waitFor("bob gets the page", () -> bobInClass.boards().size() == 1);

        Pages bobs = PageSetParser.parse(app(), bobInClass.boards().get(0));
        Page page = bobs.pages.valueAt(0);
        page.isKeyFrame = false; // a change, not the whole page
        // layer 1: the group and sub page that the change carries, and the layer shown
        page.getContent().id = page.getContent().currentPage = page.getContent().pageIndex = 1;
        SubPage layer = new SubPage(1);
        BaseDraw rect = ShapeFactory.createShape(app(), DrawingType.Rect);
        rect.id = 7;
        rect.paint.setColor(Color.RED);
        rect.beginStroke(0.1f, 0.1f);
        rect.appendPoint(0.3f, 0.3f);
        layer.lines.put(rect.id, rect);
        layer.currentDraw = rect.id;
        page.subPages.put(layer.id, layer);
        bobInClass.sends(bobs);
        List<BaseDraw> shapes = ((MicroClassRecordView) pageView(board, page.id).findViewById(R.id.microRecordView))
                .getRecordList();
        waitFor("alice gets bob's rectangle", () -> shapes.size() == 1);
        rect.paint.setColor(Color.BLUE);
        bobInClass.sends(bobs);
        waitFor("alice gets the change", () -> !shapes.isEmpty()
                && shapes.get(shapes.size() - 1).paint.getColor() == Color.BLUE);
        assertEquals(1, shapes.size());
        bobInClass.reset();
    }
}
