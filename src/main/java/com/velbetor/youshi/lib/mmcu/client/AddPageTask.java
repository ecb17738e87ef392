/*
 * Main-thread runnable posted by MmcuClient.postAddPage that reports a newly added page to the
 * listener, doing nothing when no listener is set.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;

class AddPageTask implements Runnable {

    final MmcuClient client;
    final Page page;

    AddPageTask(MmcuClient client, Page page) {
        this.client = client;
        this.page = page;
    }

    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onPageAdded(page);
        }
    }
}
