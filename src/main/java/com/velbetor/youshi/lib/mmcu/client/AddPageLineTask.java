/*
 * Carries a page and a newly drawn line from MmcuClient's content parsing to the main thread,
 * where run hands both to the listener if one is set.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

class AddPageLineTask implements Runnable {

    final MmcuClient client;
    final Page page;
    final BaseDraw shape;

    AddPageLineTask(MmcuClient client, Page page, BaseDraw shape) {
        this.client = client;
        this.page = page;
        this.shape = shape;
    }

    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onPageLineAdded(page, shape);
        }
    }
}
