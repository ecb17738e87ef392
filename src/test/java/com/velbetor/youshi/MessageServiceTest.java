package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.count;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** MessageService logs in to the message server, receives chat, presence and offline messages, and notifies. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    StubStore.User alice, bob;
    ServiceController<MessageService> service;
    Chat.Peer peer;

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        Stubs stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        Chat.signInWithFriend(alice, "secret", bob);
        // the app runs in the background, where a new message is announced by a notification
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (peer != null) {
            peer.reset();
        }
    }

    @Test
    public void receivesChatAndPresenceAndNotifies() throws Exception {
        StartTest.launch();
        service = Chat.startedMessageService();
        peer = new Chat.Peer(bob).online();
        waitFor("alice online for bob", () -> peer.sees(alice));
        waitFor("bob online for alice",
                () -> count(ContactTable.contactsUri, "_id=? and isOnline=1", String.valueOf(bob.id)) == 1);

        String guid = peer.sendText(alice, "hello alice");
        waitFor("the message stored unread", () -> count(MessageTable.messagesUri, "guid=? and goalId=? and messageStatus=?",
                guid, String.valueOf(bob.id), String.valueOf(MessageTable.Status.unRead.ordinal())) == 1);
        assertEquals(1, count(NoteTable.mergeNotesUri, "guid=? and unread_count=1", guid));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("a notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);

        peer.reset();
        waitFor("bob offline for alice",
                () -> count(ContactTable.contactsUri, "_id=? and isOnline=1", String.valueOf(bob.id)) == 0);
    }

    @Test
    public void receivesWhatCameWhileOffline() throws Exception {
        peer = new Chat.Peer(bob).online();
        String first = peer.sendText(alice, "one");
        String second = peer.sendText(alice, "two");
        StartTest.launch();
        service = Chat.startedMessageService();
        waitFor("both messages stored", () -> count(MessageTable.messagesUri, "guid in (?,?) and messageStatus=?",
                first, second, String.valueOf(MessageTable.Status.unRead.ordinal())) == 2);
        assertEquals(1, count(NoteTable.mergeNotesUri, "guid=? and unread_count=2", second));
    }
}
