package com.velbetor.youshi.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.YoushiAccountSyncService;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.YoushiProvider;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the contact tests: stand-in users, a stored account, the system's sync call, waiting. */
public final class ContactsHelper {

    static Stubs stubs;

    /** Starts the stand-ins with an empty store; the app's database helper starts afresh with the test's app. */
    public static Stubs start() throws Exception {
        stubs = Stubs.start();
        // the app's singletons would outlive the previous test's application
        YoushiDbHelper.instance = null;
        ReflectionHelpers.setStaticField(YoushiAccountSyncService.class, "syncAdapter", null);
        Robolectric.setupContentProvider(YoushiProvider.class, "com.velbetor.youshi.lib.provider");
        return stubs;
    }

    private static org.robolectric.android.controller.ServiceController<com.velbetor.youshi.lib.service.GroupService> groupService;

    /** Starts GroupService as the log-in does. */
    static void startGroupService() {
        stopGroupService();
        groupService = Robolectric.buildService(com.velbetor.youshi.lib.service.GroupService.class).create();
    }

    /** Stops GroupService and its thread, which would otherwise go on writing into the next test's database. */
    static void stopGroupService() {
        if (groupService != null) {
            Looper worker = groupService.get().workerHandler.getLooper();
            groupService.destroy();
            worker.quit();
            groupService = null;
        }
    }

    static StubStore.User user(String account, String name) {
        return stubs.store.addUser(account, "secret", name);
    }

    static void befriend(StubStore.User a, StubStore.User b, String nickOfB) {
        a.friends.put(b.id, nickOfB);
        b.friends.put(a.id, "");
    }

    /** Stores the account as LoginPresenter.onAuthenticated does after a log-in. */
    static Account saveAccount(StubStore.User user) {
        Bundle bundle = new Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(user.id));
        bundle.putString(ZenoAccountKey.NEED_AUTH.name(), "true");
        AccountStoreImpl store = AccountStoreImpl.newInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.saveAccount(new ZenoAccount(user.account, "secret", bundle)));
        return store.getDefaultAccount();
    }

    /** Runs a contact sync as the system does: binds the manifest's sync adapter service and starts a sync. */
    public static SyncResult sync(Account account) throws Exception {
        Intent intent = new Intent("android.content.SyncAdapter").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        assertEquals(1, found.size());
        assertEquals(YoushiAccountSyncService.class.getName(), found.get(0).serviceInfo.name);
        IBinder binder = Robolectric.buildService(YoushiAccountSyncService.class, intent).create().get().onBind(intent);
        final AtomicReference<SyncResult> done = new AtomicReference<>();
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_CONTACT_SYNC", true);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager is the system
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                done.set(result);
            }
        }, "com.velbetor.youshi.lib.provider", account, extras);
        try {
            waitFor(() -> done.get() != null);
        } finally {
            ShadowBinder.reset();
        }
        return done.get();
    }

    /** Lets the main looper run (volley deliveries, loaders, AsyncTask results) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String userData(Account account, ZenoAccountKey key) {
        return android.accounts.AccountManager.get(RuntimeEnvironment.getApplication()).getUserData(account, key.name());
    }

    /** One column of the contact rows stored for the owner, ordered by contact id. */
    static String contacts(int owner, String column) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                com.velbetor.youshi.lib.provider.table.ContactTable.contactsUri, new String[] {column},
                "belong=?", new String[] {String.valueOf(owner)}, "_id");
        StringBuilder text = new StringBuilder();
        while (cursor.moveToNext()) {
            text.append(text.length() == 0 ? "" : ",").append(cursor.getString(0));
        }
        cursor.close();
        return text.toString();
    }
}
