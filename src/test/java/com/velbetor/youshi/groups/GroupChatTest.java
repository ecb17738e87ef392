package com.velbetor.youshi.groups;

import static com.velbetor.youshi.groups.GroupsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.velbetor.youshi.lib.group.a.GroupChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.GroupHeader;
import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.group.GroupType;
import com.velbetor.youshi.lib.group.a.SendMessageRequest;
import com.velbetor.youshi.lib.group.model.GroupUser;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GroupService loads the groups, goes online, fetches the messages it missed and sends the user's own. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @After
    public void stop() {
        stopGroupService();
    }

    @Test
    public void receivesMissedMessagesAndSendsOwn() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        saveAccount(me);
        GroupServer.Group group = group("Maths", ann, me);
        GroupChatMessage missed = new GroupChatMessage(ann.id, MessageType.group, "guid-ann-1", 1000L,
                new TextEntry("Ann", ann.email, "hello all").toXml(), "hello all");
        missed.messageId = 1;
        group.messages.add(missed.toBytes());

        online(me, group);
        assertEquals("Maths", rows(com.velbetor.youshi.lib.provider.table.GroupTable.groupsUri, "name", "belong=" + me.id));
        String row = "belong=" + me.id + " and goalId=" + group.id + " and fromId=" + ann.id;
        waitFor(() -> rows(MessageTable.messagesUri, "extend", row).equals("hello all"));
        assertEquals(String.valueOf(MessageTable.Status.unRead.ordinal()), rows(MessageTable.messagesUri, "messageStatus", row));

        // What the group chat screen's send does (ChatFragment.sendText; the chat screen itself is tested with the
        // messages jobs): the message is stored and handed to GroupService.
        android.app.Application app = RuntimeEnvironment.getApplication();
        MessageCleanup.sendText(app, "Tom", me.email, MessageType.group, me.id, group.id, "hi Ann");
        startGroupService(shadowOf(app).getNextStartedService());
        String mine = "belong=" + me.id + " and goalId=" + group.id + " and fromId=" + me.id;
        waitFor(() -> rows(MessageTable.messagesUri, "messageStatus", mine)
                .equals(String.valueOf(MessageTable.Status.sendSucceed.ordinal())));
        // the app marks the message sent once it is written; the stand-in stores it when it has read it
        waitFor(() -> group.messages.size() == 2);
        GroupChatMessage sent = new GroupChatMessage();
        sent.read(java.nio.ByteBuffer.wrap(group.messages.get(1)).order(java.nio.ByteOrder.LITTLE_ENDIAN));
        assertEquals("hi Ann", sent.extend);
        assertEquals(me.id, sent.fromId);
    }

    /**
     * Another member's client, the app's own GroupManager with that member's account, logged in but in no room (in
     * this one database a client in the room would store the message under its guid first).
     */
    static GroupManager client(StubStore.User user) throws Exception {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(user.id));
        bundle.putString(ZenoAccountKey.FULL_NAME.name(), user.fullName);
        GroupManager manager = new GroupManager(RuntimeEnvironment.getApplication(),
                new ZenoAccount(user.account, "secret", bundle), GroupServer.SERVER_ID, new SparseArray<GroupInfo>());
        manager.nextSequence();
        waitFor(() -> stubs.groups.online(user.id, 0));
        return manager;
    }

    @Test
    public void receivesLiveMessagesAndMemberChanges() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        StubStore.User bob = user("bob", "Bob");
        saveAccount(me);
        GroupServer.Group group = group("Maths", ann, me);
        online(me, group);
        GroupManager annClient = client(ann);
        try {
            annClient.sendMessage(new GroupHeader(TcpConnection.withFlag(ann.id), group.id, GroupType.sendMessage),
                    new SendMessageRequest(new GroupChatMessage(ann.id, MessageType.group, "guid-ann-2",
                            System.currentTimeMillis() / 1000, new TextEntry("Ann", ann.email, "see you").toXml(), "see you")));
            String row = "belong=" + me.id + " and goalId=" + group.id + " and fromId=" + ann.id;
            waitFor(() -> rows(MessageTable.messagesUri, "extend", row).equals("see you"));
            assertEquals(String.valueOf(MessageTable.Status.unRead.ordinal()), rows(MessageTable.messagesUri, "messageStatus", row));

            SparseArray<GroupUser> added = new SparseArray<>();
            added.put(bob.id, new GroupUser(bob.id, "Bob", 0, 0));
            annClient.addMembers(group.id, added);
            waitFor(() -> members(me, group.id).equals(me.id + "," + ann.id + "," + bob.id));
            SparseIntArray removed = new SparseIntArray();
            removed.put(bob.id, bob.id);
            annClient.removeMembers(group.id, removed);
            waitFor(() -> !members(me, group.id).contains(String.valueOf(bob.id)));
        } finally {
            annClient.stop();
        }
    }

    @Test
    public void goesOnlineAgainAfterLosingTheServer() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        saveAccount(me);
        GroupServer.Group group = group("Maths", ann, me);
        online(me, group);

        stubs.groups.reset(); // the group server drops every connection
        waitFor(() -> stubs.groups.online(me.id, group.id));
        GroupManager annClient = client(ann);
        try {
            annClient.sendMessage(new GroupHeader(TcpConnection.withFlag(ann.id), group.id, GroupType.sendMessage),
                    new SendMessageRequest(new GroupChatMessage(ann.id, MessageType.group, "guid-ann-3",
                            System.currentTimeMillis() / 1000, new TextEntry("Ann", ann.email, "back").toXml(), "back")));
            waitFor(() -> rows(MessageTable.messagesUri, "extend", "belong=" + me.id + " and fromId=" + ann.id).equals("back"));
        } finally {
            annClient.stop();
        }
    }
}
