/*
 * Main-thread runnable posted by MmcuClient.postUpdatePage that passes an added-to or changed page
 * to the listener, if one is set.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;

class UpdatePageTask implements Runnable {

    final MmcuClient client;
    final Page page;

    UpdatePageTask(MmcuClient client, Page page) {
        this.client = client;
        this.page = page;
    }

    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onPageUpdated(page);
        }
    }
}
