package com.velbetor.youshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.YoushiSyncAdapter;
import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.MessageHeader;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.GetMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.message.struct_v3.UserInfo;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.MessageServer;
import com.velbetor.youshi.stubs.StubStore;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared steps of the message tests: the signed-in user, the app's MessageService, and a second user's client. */
final class Chat {

    private Chat() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A new app process: the app's database helper and AQuery's cache folder are set afresh for this test's files. */
    static void newProcess() {
        YoushiDbHelper.instance = null;
        com.androidquery.util.AQUtility.setCacheDir(null);
    }

    /** Stores the account as LoginPresenter.onAuthenticated does after a log-in. */
    static void signIn(StubStore.User user, String password) {
        Bundle bundle = new Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(user.id));
        bundle.putString(ZenoAccountKey.FULL_NAME.name(), user.fullName);
        bundle.putString(ZenoAccountKey.EMAIL.name(), user.email);
        assertTrue(AccountStoreImpl.newInstance(app()).saveAccount(new ZenoAccount(user.account, password, bundle)));
    }

    /** Makes the two friends on both sides, then signs the user in and syncs its profile as the app does. */
    static void signInWithFriend(StubStore.User user, String password, StubStore.User friend) throws IOException {
        user.friends.put(friend.id, friend.fullName);
        friend.friends.put(user.id, user.fullName);
        signIn(user, password);
        YoushiSyncAdapter.syncUserProfile(app(), AccountStoreImpl.newInstance(app()).getDefaultAccount());
    }

    /** Launches the app with the account stored; the screens it starts then (MainActivity) are not opened. */
    static void launchSignedIn() throws ClassNotFoundException {
        StartTest.launch();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // MainActivity, which these tests do not open
        }
    }

    /** Runs the MessageService that the app asked for with startService (the Android host would). */
    static ServiceController<MessageService> startedMessageService() {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (MessageService.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("MessageService was not started");
    }

    /** Hands the services that the app started since the last call to the running MessageService. */
    static void deliverSends(ServiceController<MessageService> service) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (MessageService.class.getName().equals(intent.getComponent().getClassName())) {
                service.withIntent(intent).startCommand(0, 2);
            }
        }
    }

    static int count(android.net.Uri uri, String selection, String... args) {
        Cursor cursor = app().getContentResolver().query(uri, null, selection, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /** The stored messages' column for the selection, oldest first. */
    static List<String> column(String column, String selection, String... args) {
        List<String> values = new ArrayList<>();
        Cursor cursor = app().getContentResolver().query(MessageTable.messagesUri, null, selection, args,
                "messageTime asc");
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndex(column)));
        }
        cursor.close();
        return values;
    }

    /** Another user's client on the message server, built on the app's own connection and message classes. */
    static class Peer extends TcpConnection {
        final StubStore.User user;
        final long epId;
        final List<Integer> types = new ArrayList<>();
        final List<ChatMessage> received = new ArrayList<>();
        final List<Long> presence = new ArrayList<>();

        Peer(StubStore.User user) {
            super(new MessageHeader());
            this.user = user;
            this.epId = withFlag(user.id);
        }

        Peer online() throws InterruptedException {
            assertTrue(connect("127.0.0.1", MessageServer.PORT));
            sendMessage(new MessageHeader(Type.Online, epId, MessageServer.SERVER_ID),
                    new UserInfo(user.account, UserStatus.ONLINE, 0, 0, new ArrayList()));
            roundTrip(user);
            return this;
        }

        String sendText(StubStore.User to, String text) throws InterruptedException {
            return send(to, new TextEntry(user.fullName, user.email, text), text);
        }

        String send(StubStore.User to, MessageEntry entry, String content) throws InterruptedException {
            return send(to, MessageType.chat, entry.toXml(), content);
        }

        /** Sends a message as MessageCleanup does: chat messages counted, the others as notices. */
        String send(StubStore.User to, MessageType type, String xml, String content) throws InterruptedException {
            String guid = UUID.randomUUID().toString();
            ChatMessage message = new ChatMessage(user.id, to.id, type, guid, System.currentTimeMillis() / 1000, xml, content);
            sendMessage(new MessageHeader(Type.Send_Message, epId, to.id), new SendMessage(type != MessageType.chat, message));
            roundTrip(to);
            return guid;
        }

        /** Waits until the server has handled what was sent before (it answers a Get_Message in order). */
        void roundTrip(StubStore.User other) throws InterruptedException {
            int answered = count(Type.Get_Message.code);
            sendMessage(new MessageHeader(Type.Get_Message, epId, MessageServer.SERVER_ID), new GetMessage(other.id, 0));
            long end = System.currentTimeMillis() + 5000;
            while (count(Type.Get_Message.code) == answered) {
                assertTrue("no answer from the message server", System.currentTimeMillis() < end);
                Thread.sleep(5);
            }
        }

        private synchronized int count(int type) {
            int n = 0;
            for (int t : types) {
                n += t == type ? 1 : 0;
            }
            return n;
        }

        String sendAdd(StubStore.User to, FormatMessageAdd.AddMessageEntryType type, String text)
                throws InterruptedException {
            return send(to, MessageType.add, new AddMessage(type, user.fullName, user.email, text, false).toXml(), text);
        }

        synchronized boolean sees(StubStore.User other) {
            return presence.contains(withFlag(other.id));
        }

        synchronized List<ChatMessage> received() {
            return new ArrayList<>(received);
        }

        @Override
        public synchronized void onMessage(BaseTcpHeader header, ByteBuffer body) {
            types.add(header.type);
            if (header.type == Type.Send_Message.code) {
                received.add(new SendMessage(body).message);
            } else if (header.type == Type.Online_Notify.code) {
                for (int n = body.getInt(); n > 0; n--) {
                    presence.add(body.getInt() & 0xFFFFFFFFL);
                    body.getShort();
                }
            } else if (header.type == Type.Offline.code) {
                presence.remove(((MessageHeader) header).fromEpId);
            }
        }

        @Override
        public void onSyn() {
        }

        @Override
        public void onDisconnect() {
        }
    }
}
