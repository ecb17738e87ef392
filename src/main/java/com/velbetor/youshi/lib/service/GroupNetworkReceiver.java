/*
 * On any broadcast carrying a status extra, such as the one NetworkChangeReceiver sends, calls
 * reset and then onDisconnect on every group manager that has a connect task; managers without one
 * are skipped.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class GroupNetworkReceiver extends BroadcastReceiver{
    final GroupService service;
    GroupNetworkReceiver(GroupService service){
        this.service=service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("status")) {

            Log.e("GroupService", "网络发生改变,重新连接到服务器－－－－－>");
            for (int i=0;i<service.groups.size();i++){
                if (service.groups.valueAt(i)!=null&&service.groups.valueAt(i).connectTask!=null){
                    service.groups.valueAt(i).reset();
                    service.groups.valueAt(i).onDisconnect();
                }
            }


        }
    }
}
