/*
 * Starts the audio stream for the current meeting once the audio service binding connects. It
 * records the bound service on the shared MmcuClient, then looks for the first media server of
 * type TAUD3 whose address has the form ip:port.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velbetor.youshi.lib.base.LocalBinder;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerObject;
import com.velbetor.youshi.lib.service.AudioService;

class AudioConnection implements ServiceConnection {

    final MmcuClient client;

    AudioConnection(MmcuClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.audioBound = true;
        client.audioService = (AudioService) ((LocalBinder) service).getService();
        //连接StreamServer
        for (int i = 0; i < client.mediaList.size(); i++) {
            MediaServerObject s = (MediaServerObject) client.mediaList.get(i);
            //ip:port
            String[] url = s.serviceAddr.split(":");
            // The loop stops at the first TAUD3 entry with a two-part address, even when the user
            // is not yet a member and nothing is started.
            if ("TAUD3".equals(s.serverType) && url.length == 2) {
                if (client.memberMap.get(client.userId) != null) {
                    Log.e(MmcuClient.TAG, "onServiceConnected-->" + client.meetState.toString());
                    client.audioService.setRunning(client.micOn);
                    // A port that is not a number makes Integer.valueOf throw
                    // NumberFormatException.
                    client.audioService.start(url[0], Integer.valueOf(url[1]), client.userId, client.meetId);
                }
                break;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
