/*
 * Turns each broadcast it receives into a NetworkChanged broadcast that carries the current
 * network status as the status extra. GroupNetworkReceiver and MessageNetworkReceiver check for
 * that extra before reconnecting.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanelia.zenolib.util.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.NetworkStatus status = NetworkUtil.getNetworkStatus(context);
        Intent notificationIntent = new Intent("com.velbetor.youshi.lib.service.NetworkChanged");
        notificationIntent.putExtra("status", status);
        context.sendBroadcast(notificationIntent);
    }
}
