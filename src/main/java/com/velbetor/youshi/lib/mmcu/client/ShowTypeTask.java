/*
 * Main-thread runnable posted by MmcuClient.postShowType before each non-empty content is applied,
 * telling the listener which binary content type to show.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;

class ShowTypeTask implements Runnable {

    final MmcuClient client;
    final BinaryData.BinaryType type;

    ShowTypeTask(MmcuClient client, BinaryData.BinaryType type) {
        this.client = client;
        this.type = type;
    }

    @Override
    public void run() {
        //切换类型
        if (client.listener != null) {
            client.listener.onTypeShown(type);
        }
    }
}
