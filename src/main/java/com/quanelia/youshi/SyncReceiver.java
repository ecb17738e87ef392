/*
 * Listens for the user profile sync broadcast and re-checks the activity's account on the main
 * thread. The receiver holds the activity, which UserInfoSyncRunnable reads.
 */
package com.quanelia.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 个人资料信息同步广播.
 */
class SyncReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    SyncReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The account check is posted to the main looper, so it runs after onReceive returns.
        new Handler(Looper.getMainLooper())
                .post(new UserInfoSyncRunnable(this));
    }

}
