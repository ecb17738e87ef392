/*
 * Main-thread runnable posted by MmcuClient.postRedrawPage when a line id already on a page
 * arrives again; it asks the listener to redraw that page.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;

class RedrawPageTask implements Runnable {

    final MmcuClient client;
    final Page page;

    RedrawPageTask(MmcuClient client, Page page) {
        this.client = client;
        this.page = page;
    }

    @Override
    public void run() {
        //重画一页
        if (client.listener != null) {
            client.listener.onPageRedrawn(page);
        }
    }
}
