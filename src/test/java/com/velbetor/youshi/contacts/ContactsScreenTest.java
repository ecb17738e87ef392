package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.ContactsFragment;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.GroupServer;
import com.velbetor.youshi.stubs.StubStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts section of the drawer lists the friends and groups of the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ContactsScreenTest {

    StubStore.User me, wang, li;
    Account account;

    @After
    public void stopServices() {
        ContactsHelper.stopGroupService();
    }

    @Before
    public void setUp() throws Exception {
        start();
        me = user("13800000001", "张三");
        wang = user("13800000002", "王五");
        li = user("13800000003", "Li Si");
        befriend(me, wang, "");
        befriend(me, li, "老李");
        GroupServer.Group group = stubs.store.groups.addGroup("三年二班", me);
        group.description = "班级群";
        group.members.put(wang.id, new GroupServer.Member("王五", 0));
        account = saveAccount(me);
        sync(account);
    }

    static MainActivity openContacts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = (NavigationView) activity.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof ContactsFragment);
        return activity;
    }

    /** The texts of the rows of a page's list. */
    static List<String> rows(Fragment page) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.contact_name);
            texts.add(name != null ? name.getText().toString() : String.valueOf(row));
        }
        return texts;
    }

    static Fragment page(MainActivity activity, int index) {
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        return contacts.getChildFragmentManager().getFragments().get(index);
    }

    @Test
    public void tabsListSyncedFriendsAndLoadedGroups() throws Exception {
        ContactsHelper.startGroupService(); // started at log-in
        MainActivity activity = openContacts();
        waitFor(() -> rows(page(activity, 0)).size() == 2 && rows(page(activity, 1)).size() == 1);
        assertEquals("[老李, 王五]", rows(page(activity, 0)).toString());
        assertEquals("[三年二班]", rows(page(activity, 1)).toString());
    }

    @Test
    public void pullToRefreshSyncsFriendsAndRestartsServices() throws Exception {
        MainActivity activity = openContacts();
        StubStore.User zhao = user("13800000004", "赵六");
        befriend(me, zhao, "");
        wang.friends.remove(me.id);
        me.friends.remove(wang.id);
        ContactsFragment contacts = (ContactsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) contacts.getView().findViewById(R.id.main_swipe_refresh_layout);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull gesture calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        waitFor(() -> rows(page(activity, 0)).contains("赵六")); // the old list also has two rows
        assertEquals("[老李, 赵六]", rows(page(activity, 0)).toString());
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getShortClassName());
        }
        assertTrue(started.toString(), started.contains(".lib.service.MessageService") && started.contains(".lib.service.GroupService"));
        // the restarted group service loads the groups, as the system would start it
        ContactsHelper.startGroupService();
        waitFor(() -> rows(page(activity, 1)).size() == 1);
    }
}
