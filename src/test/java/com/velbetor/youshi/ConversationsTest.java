package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.count;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The conversations list: newest note per conversation, unread mark, open, swipe delete with undo. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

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
    }

    @After
    public void tearDown() {
        service.destroy();
        peer.reset();
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsOpensAndSwipesAwayWithUndo() throws Exception {
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class,
                shadowOf(StartTest.launch()).getNextStartedActivity()).setup().get();
        peer = new Chat.Peer(bob).online();
        peer.sendText(alice, "first");
        String last = peer.sendText(alice, "second");
        service = Chat.startedMessageService();
        waitFor("both stored", () -> count(MessageTable.messagesUri, "goalId=?", String.valueOf(bob.id)) == 2);

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.nav_small_paper, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        waitFor("one conversation", () -> laidOut(list).getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("second", ((TextView) row.findViewById(R.id.contact_msg)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.newMessageView).getVisibility());

        row.findViewById(R.id.top_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(MessageActivity.class, open).setup();
        waitFor("read after opening", () -> laidOut(list).getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.newMessageView).getVisibility() == View.GONE);

        swipe(list, list.findViewHolderForAdapterPosition(0));
        waitFor("row gone", () -> laidOut(list).getChildCount() == 0);
        assertEquals(0, count(NoteTable.notesUri, "guid=?", last));
        main.findViewById(R.id.snackbar_action).performClick();
        waitFor("row back", () -> laidOut(list).getChildCount() == 1);
        assertEquals(1, count(NoteTable.notesUri, "guid=?", last));
    }

    /** What the user's swipe hands to the list's ItemTouchHelper callback. */
    static void swipe(RecyclerView list, RecyclerView.ViewHolder holder) throws Exception {
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(holder, ItemTouchHelper.LEFT);
    }
}
