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
