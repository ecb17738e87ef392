/*
 * Main-thread runnable posted by MmcuClient.postRemovePage that reports a removed page id to the
 * listener, if one is set.
 */
package com.velbetor.youshi.lib.mmcu.client;

class RemovePageTask implements Runnable {

    final MmcuClient client;
    final long pageId;

    RemovePageTask(MmcuClient client, long pageId) {
        this.client = client;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        if (client.listener != null) {
            client.listener.onPageRemoved(pageId);
        }
    }
}
