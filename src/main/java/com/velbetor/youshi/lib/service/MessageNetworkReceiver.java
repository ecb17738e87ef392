/*
 * On a broadcast carrying a status extra, and only once the message service has a reconnectTask,
 * resets its connection and then calls onDisconnect on it, the same sequence the group receiver
 * runs for each server.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MessageNetworkReceiver extends BroadcastReceiver {
    final MessageService service;

    MessageNetworkReceiver(MessageService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("status") && service.reconnectTask != null) {
            Log.e("MessageService", "网络发生改变,重新连接到服务器－－－－－>");
            service.connection.reset();
            service.connection.onDisconnect();
        }
    }
}
