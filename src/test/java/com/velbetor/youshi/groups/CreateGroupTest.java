package com.velbetor.youshi.groups;

import static com.velbetor.youshi.groups.GroupsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quanelia.youshi.CreateConversationActivity;
import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group made from chosen friends, members added to it. */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @After
    public void stop() {
        stopGroupService();
    }

    /** Picks the friends named in the list of the screen and confirms with the button. */
    static void choose(CreateConversationActivity activity, String... names) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        for (String name : names) {
            row(list, name).performClick();
        }
        activity.findViewById(R.id.floatingActionButton).performClick();
    }

    @Test
    public void createsGroupFromChosenFriends() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        StubStore.User bob = user("bob", "Bob");
        saveAccount(me);
        befriend(me, ann);
        befriend(me, bob);

        // The conversations menu's "create conversation" opens the screen without extras.
        CreateConversationActivity activity = Robolectric.buildActivity(CreateConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateConversationActivity.class)).setup().get();
        choose(activity, "Ann", "Bob");
        waitFor(activity::isFinishing);

        assertEquals(1, stubs.store.groups.groups.size());
        GroupServer.Group group = stubs.store.groups.groups.values().iterator().next();
        assertEquals("Tom,Ann,Bob", group.name);
        assertEquals(me.id, group.creator);
        assertEquals(java.util.Arrays.asList(me.id, ann.id, bob.id), new java.util.ArrayList<>(group.members.keySet()));
        assertEquals("Tom,Ann,Bob", rows(GroupTable.groupsUri, "name", "belong=" + me.id + " and _id=" + group.id));
        assertEquals(activity.getString(R.string.creating_newgroup_succeed), ShadowToast.getTextOfLatestToast());

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        Intent notice = shadowOf(activity).getNextStartedService();
        while (notice != null && !"newGroupAction".equals(notice.getAction())) {
            notice = shadowOf(activity).getNextStartedService();
        }
        assertEquals(group.id, notice.getIntExtra("groupId", 0));

        // GroupService joins the new group on the group server and stores its members.
        startGroupService(notice);
        waitFor(() -> rows(GroupUserTable.groupUsersUri, "_id", "belong=" + me.id + " and groupId=" + group.id)
                .equals(me.id + "," + ann.id + "," + bob.id));
    }

    @Test
    public void oneChosenFriendOpensChatWithoutGroup() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        StubStore.User bob = user("bob", "Bob");
        saveAccount(me);
        befriend(me, ann);
        befriend(me, bob);

        CreateConversationActivity activity = Robolectric.buildActivity(CreateConversationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateConversationActivity.class)).setup().get();
        android.view.View confirm = activity.findViewById(R.id.floatingActionButton);
        row((RecyclerView) activity.findViewById(R.id.recyclerView), "Ann").performClick();
        assertEquals("one friend is a chat: the button opens it", android.view.View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.id, chat.getIntExtra("EXTRA_CONTACT_ID", 0));
        assertTrue(stubs.store.groups.groups.isEmpty());
    }

    @Test
    public void createsGroupFromChatWithFriend() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        StubStore.User bob = user("bob", "Bob");
        saveAccount(me);
        befriend(me, ann);
        befriend(me, bob);

        // The chat's overflow menu offers "create group" with the chat's friend chosen already.
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createContactIntent(RuntimeEnvironment.getApplication(), ann.id)).setup().get();
        chat.getSupportFragmentManager().findFragmentById(R.id.fragment_main)
                .onOptionsItemSelected(shadowOf(chat).getOptionsMenu().findItem(R.id.menu_chat_overflow));
        assertTrue("no adding members to a chat", !popupTitles().contains(chat.getString(R.string.chat_overflow_addMember)));
        clickPopup(chat.getString(R.string.chat_overflow_creategroup));

        CreateConversationActivity activity = Robolectric.buildActivity(CreateConversationActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        choose(activity, "Bob");
        waitFor(activity::isFinishing);
        GroupServer.Group group = stubs.store.groups.groups.values().iterator().next();
        assertEquals("Tom,Ann,Bob", group.name);
        assertEquals(java.util.Arrays.asList(me.id, ann.id, bob.id), new java.util.ArrayList<>(group.members.keySet()));
    }
}
