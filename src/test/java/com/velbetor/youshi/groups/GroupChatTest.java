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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E1: GroupService loads the groups, goes online, fetches the messages it missed and sends the user's own. */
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
        assertEquals(2, group.messages.size());
        GroupChatMessage sent = new GroupChatMessage();
        sent.read(java.nio.ByteBuffer.wrap(group.messages.get(1)).order(java.nio.ByteOrder.LITTLE_ENDIAN));
        assertEquals("hi Ann", sent.extend);
        assertEquals(me.id, sent.fromId);
    }
}
