package com.velbetor.youshi.groups;

import static com.velbetor.youshi.groups.GroupsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.MessageActivity;
import com.quanelia.youshi.fragment.RecordListFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A member quits a group from the contacts screen's group list. */
@RunWith(RobolectricTestRunner.class)
public class QuitGroupTest {

    @After
    public void stop() {
        stopGroupService();
    }

    @Test
    public void memberQuitsGroup() throws Exception {
        start();
        StubStore.User me = user("tom", "Tom");
        StubStore.User ann = user("ann", "Ann");
        saveAccount(me);
        GroupServer.Group group = group("Maths", ann, me);
        online(me, group);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        RecordListFragment groups = fragment(main, RecordListFragment.class);
        row((RecyclerView) groups.getView().findViewById(R.id.recyclerView), "Maths").performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);

        waitFor(() -> rows(GroupTable.groupsUri, "_id", "belong=" + me.id).isEmpty());
        assertFalse(group.members.containsKey(me.id));
        Intent quit = shadowOf(main.getApplication()).getNextStartedService();
        while (!"removeGroupAction".equals(quit.getAction())) {
            quit = shadowOf(main.getApplication()).getNextStartedService();
        }
        assertEquals(group.id, quit.getIntExtra("groupId", 0)); // GroupService leaves the group's room

        // the notice in the system messages, opened as the conversations list does
        String notice = rows(MessageTable.messagesUri, "guid", "belong=" + me.id + " and messageType=" + MessageType.system.ordinal());
        ListView list = (ListView) Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createMessageIntent(main, notice)).setup().get().findViewById(android.R.id.list);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() == 1;
        });
        assertEquals("Tom已退出群( Maths )", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
    }
}
