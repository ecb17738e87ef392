package com.velbetor.youshi.groups;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.YoushiProvider;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Shared steps of the group tests: stand-in users, a stored account with its friends, services, waiting. */
final class GroupsHelper {

    static Stubs stubs;

    /** Starts the stand-ins with an empty store; the app's database helper starts afresh with the test's app. */
    static Stubs start() throws Exception {
        stubs = Stubs.start();
        YoushiDbHelper.instance = null; // the singleton would outlive the previous test's app
        Robolectric.setupContentProvider(YoushiProvider.class, "com.velbetor.youshi.lib.provider");
        return stubs;
    }

    static StubStore.User user(String account, String name) {
        return stubs.store.addUser(account, "secret", name);
    }

    /** Stores the account as LoginPresenter.onAuthenticated does after a log-in. */
    static void saveAccount(StubStore.User user) {
        Bundle bundle = new Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(user.id));
        bundle.putString(ZenoAccountKey.FULL_NAME.name(), user.fullName);
        bundle.putString(ZenoAccountKey.NEED_AUTH.name(), "true");
        assertTrue(AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication())
                .saveAccount(new ZenoAccount(user.account, "secret", bundle)));
    }

    /** Makes the two users friends and stores the friend as the contact sync does. */
    static void befriend(StubStore.User owner, StubStore.User friend) {
        owner.friends.put(friend.id, "");
        friend.friends.put(owner.id, "");
        ContentValues values = new ContentValues();
        values.put("_id", friend.id);
        values.put("belong", owner.id);
        values.put("isFriend", 1);
        values.put("fullName", friend.fullName);
        values.put("displayName", friend.fullName);
        values.put("email", friend.email);
        values.put("contactStatus", 0);
        values.put("bookLabel", friend.fullName.substring(0, 1));
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactTable.contactsUri, values);
    }

    /** Runs GroupService as Android does for a startService call (created once, then each command). */
    static ServiceController<GroupService> service;

    static void startGroupService(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(GroupService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
    }

    static void stopGroupService() {
        if (service != null) {
            android.os.Looper worker = service.get().workerHandler.getLooper();
            service.destroy();
            worker.quit(); // the service's thread would keep the test JVM alive
            service = null;
        }
    }

    /** A group of the stand-in store made by the first user, with the others as members. */
    static com.velbetor.youshi.stubs.GroupServer.Group group(String name, StubStore.User creator, StubStore.User... members) {
        com.velbetor.youshi.stubs.GroupServer.Group group = stubs.store.groups.addGroup(name, creator);
        for (StubStore.User member : members) {
            group.members.put(member.id, new com.velbetor.youshi.stubs.GroupServer.Member(member.fullName, 0));
        }
        return group;
    }

    /** Starts GroupService as the log-in does and waits until it is in the group and has stored its members. */
    static void online(StubStore.User me, com.velbetor.youshi.stubs.GroupServer.Group group) throws Exception {
        startGroupService(new Intent(RuntimeEnvironment.getApplication(), GroupService.class));
        StringBuilder ids = new StringBuilder();
        for (Integer id : new java.util.TreeSet<>(group.members.keySet())) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        waitFor(() -> members(me, group.id).equals(ids.toString()));
    }

    /** The ids of the group's members stored for the user, ordered. */
    static String members(StubStore.User me, int groupId) {
        return rows(com.velbetor.youshi.lib.provider.table.GroupUserTable.groupUsersUri, "_id",
                "belong=" + me.id + " and groupId=" + groupId);
    }

    /** The first fragment of the type shown in the activity, child fragments included, once it has a view. */
    static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity activity,
            Class<T> type) throws Exception {
        java.util.concurrent.atomic.AtomicReference<T> found = new java.util.concurrent.atomic.AtomicReference<>();
        waitFor(() -> {
            found.set(find(activity.getSupportFragmentManager().getFragments(), type));
            return found.get() != null && found.get().getView() != null;
        });
        return found.get();
    }

    private static <T> T find(java.util.List<android.support.v4.app.Fragment> fragments, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row of the list whose contact_name reads the text, after laying the list out. */
    static android.view.View row(android.support.v7.widget.RecyclerView list, String text) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView name = (android.widget.TextView) row.findViewById(com.velbetor.youshi.R.id.contact_name);
            if (name != null && text.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The titles of the latest popup menu's items. */
    static java.util.List<String> popupTitles() {
        android.widget.ListView list = popupList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()));
        }
        return titles;
    }

    /** Chooses the item of the latest popup menu. */
    static void clickPopup(String title) {
        int index = popupTitles().indexOf(title);
        assertTrue(title, index >= 0);
        popupList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, index, index);
    }

    private static android.widget.ListView popupList(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.ListView found = popupList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the main looper run (AsyncTask results, loaders, toasts) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first column of the rows of a local query, joined by commas. */
    static String rows(android.net.Uri uri, String column, String selection) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {column},
                selection, null, column);
        StringBuilder text = new StringBuilder();
        while (cursor != null && cursor.moveToNext()) {
            text.append(text.length() == 0 ? "" : ",").append(cursor.getString(0));
        }
        if (cursor != null) {
            cursor.close();
        }
        return text.toString();
    }
}
