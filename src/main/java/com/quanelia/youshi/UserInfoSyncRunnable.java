/*
 * Runs on the main thread after a profile sync broadcast. It loads the default account from a new
 * account store and passes it to the receiver's activity for checking. It also writes an
 * error-level log line each time it runs.
 */
package com.quanelia.youshi;

import android.util.Log;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

/**
 * 同步信息.
 */
class UserInfoSyncRunnable implements Runnable {
    final SyncReceiver receiver;

    UserInfoSyncRunnable(SyncReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Log.e("BroadcastReceiver", "ACCOUNT_USER_INFO_SYNC_CARRY_OUT");
        AccountStoreImpl accountStore = AccountStoreImpl
                .newInstance(receiver.activity.getApplicationContext());
        // A fresh AccountStoreImpl is made on each run, so the account passed in is the one stored
        // at that moment.
        receiver.activity.checkAccount(accountStore.getDefaultAccountInfo()); // sync
                                                                        // UI
    }

}
