package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.column;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.YoushiSyncAdapter;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** D3: the chat screen with a friend: send and receive. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    StubStore.User alice, bob;
    ServiceController<MessageService> service;
    Chat.Peer peer;

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        Stubs stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        alice.friends.put(bob.id, "Bob");
        bob.friends.put(alice.id, "Alice");
        Chat.signIn(alice, "secret");
        YoushiSyncAdapter.syncUserProfile(app(), AccountStoreImpl.newInstance(app()).getDefaultAccount());
        StartTest.launch();
        service = Chat.startedMessageService();
        peer = new Chat.Peer(bob).online();
        waitFor("alice online", () -> peer.sees(alice));
    }

    @After
    public void tearDown() {
        service.destroy();
        peer.reset();
    }

    static String texts(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), shown);
        }
        return shown.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void sendsAndReceivesText() throws Exception {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createContactIntent(app(), bob.id)).setup().get();
        ListFragment chat = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        ((EditText) activity.findViewById(R.id.editText1)).setText("hi bob");
        activity.findViewById(R.id.sendTextBtn).performClick();
        Chat.deliverSends(service);
        waitFor("bob gets it", () -> peer.received().size() == 1);
        ChatMessage got = peer.received().get(0);
        assertEquals(alice.id, got.fromId);
        assertEquals("hi bob", got.extend);
        assertTrue(got.message, got.message.contains("hi bob"));
        waitFor("sent", () -> column("messageStatus", "guid=?", got.guid)
                .equals(Arrays.asList(String.valueOf(MessageTable.Status.sendSucceed.ordinal()))));
        assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());

        peer.sendText(alice, "hi alice");
        ListView list = chat.getListView();
        waitFor("both shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            String shown = texts(list);
            return shown.contains("hi bob") && shown.contains("hi alice");
        });
        List<String> statuses = column("messageStatus", "goalId=?", String.valueOf(bob.id));
        assertEquals(Arrays.asList(String.valueOf(MessageTable.Status.sendSucceed.ordinal()),
                String.valueOf(MessageTable.Status.read.ordinal())), statuses);
    }
}
