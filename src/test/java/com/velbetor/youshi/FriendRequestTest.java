package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.count;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** A friend request arrives; accepting it makes both friends and answers the sender. System messages. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    StubStore.User alice, bob;
    ServiceController<MessageService> service;
    Chat.Peer peer;

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        Stubs stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        Chat.signIn(alice, "secret");
        StartTest.launch();
        service = Chat.startedMessageService();
        peer = new Chat.Peer(bob).online();
    }

    @After
    public void tearDown() {
        service.destroy();
        peer.reset();
    }

    @Test
    public void showsASystemMessage() throws Exception {
        String guid = peer.send(alice, MessageType.system, "School is closed on Friday", "");
        waitFor("stored unread", () -> count(MessageTable.messagesUri, "guid=? and messageStatus=?", guid,
                String.valueOf(MessageTable.Status.unRead.ordinal())) == 1);
        assertEquals(1, count(NoteTable.mergeNotesUri, "guid=? and unread_count=1", guid));

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createMessageIntent(app(), guid)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor("shown and read", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1 && count(NoteTable.mergeNotesUri, "guid=? and unread_count=0", guid) == 1;
        });
        assertEquals("School is closed on Friday",
                ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }

    /** Bob's request arrives; its row in the friend-request messages, opened as the conversations list does. */
    View requestRow(String guid) throws Exception {
        waitFor("the request stored", () -> count(MessageTable.messagesUri, "guid=? and messageType=?", guid,
                String.valueOf(MessageType.add.ordinal())) == 1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createMessageIntent(app(), guid)).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor("the request shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1;
        });
        View row = list.getChildAt(0);
        assertEquals(bob.fullName + " 请求添加你为好友", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        return row;
    }

    @Test
    public void refusesARequest() throws Exception {
        bob.fullName = "Li & Wang"; // the name the peer writes into its request, as the app does
        String guid = peer.sendAdd(alice, FormatMessageAdd.AddMessageEntryType.request, "hi, I am Bob");
        View row = requestRow(guid);
        row.findViewById(R.id.refuse_btn).performClick();
        waitFor("bob gets the answer", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        FormatMessageAdd answer = new FormatMessageAdd();
        answer.parse(peer.received().get(0).message);
        assertEquals(FormatMessageAdd.AddMessageEntryType.ack, answer.getEntry().type);
        assertFalse(answer.getEntry().accept);
        assertEquals(1, count(MessageTable.messagesUri, "guid=? and hasProcessed=1", guid));
        ListView list = (ListView) row.getParent();
        waitFor("the request shown as handled", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildAt(0).findViewById(R.id.add_msg_processed).getVisibility() == View.VISIBLE;
        });
        assertEquals("已处理", ((TextView) list.getChildAt(0).findViewById(R.id.add_msg_processed)).getText().toString());
        assertEquals(0, count(ContactTable.contactsUri, "_id=? and isFriend=1", String.valueOf(bob.id)));
        assertFalse(alice.friends.containsKey(bob.id));
    }

    @Test
    public void acceptsARequest() throws Exception {
        String guid = peer.sendAdd(alice, FormatMessageAdd.AddMessageEntryType.request, "hi, I am Bob");
        requestRow(guid).findViewById(R.id.accept_btn).performClick();

        waitFor("bob is a friend", () -> count(ContactTable.contactsUri, "_id=? and belong=? and isFriend=1",
                String.valueOf(bob.id), String.valueOf(alice.id)) == 1);
        assertTrue(alice.friends.containsKey(bob.id) && bob.friends.containsKey(alice.id));
        waitFor("bob gets the answer", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 2;
        });
        ChatMessage ack = peer.received().get(0);
        assertEquals(MessageType.add, ack.messageType);
        FormatMessageAdd answer = new FormatMessageAdd();
        answer.parse(ack.message);
        assertEquals(FormatMessageAdd.AddMessageEntryType.ack, answer.getEntry().type);
        assertTrue(answer.getEntry().accept);
        assertEquals(1, count(MessageTable.messagesUri, "guid=? and hasProcessed=1", guid));
    }
}
