/*
 * Connects MmcuClient to the meeting service. On connection it stores the service on the client
 * and initializes it with the meeting id, the user id and a MeetEventHandler built around this
 * connection.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velbetor.youshi.lib.base.LocalBinder;
import com.velbetor.youshi.lib.service.MmcuCallback;
import com.velbetor.youshi.lib.service.MmcuService;

class MmcuConnection implements ServiceConnection {

    final MmcuClient client;
    private MmcuCallback callback;

    MmcuConnection(MmcuClient client) {
        this.client = client;
        // Built once per connection object, so the same callback is passed on every reconnect.
        this.callback = new MeetEventHandler(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.mmcuBound = true;
        client.mmcuService = (MmcuService) ((LocalBinder) service).getService();
        client.mmcuService.init(client.meetId, client.userId, callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
