/*
 * Broadcast receiver that posts a FriendSyncTask to the message service's handler, but only while
 * the service's friendsSynced flag is set.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FriendSyncReceiver extends BroadcastReceiver {
    final MessageService service;

    FriendSyncReceiver(MessageService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service.friendsSynced) {
            service.handler.post(new FriendSyncTask(this));
        }
    }
}
