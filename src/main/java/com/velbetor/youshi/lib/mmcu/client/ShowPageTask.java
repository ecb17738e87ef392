/*
 * Main-thread runnable posted by MmcuClient.postShowPage that tells the listener, when one is set,
 * which page id is now current.
 */
package com.velbetor.youshi.lib.mmcu.client;

class ShowPageTask implements Runnable {

    final MmcuClient client;
    final long pageId;

    ShowPageTask(MmcuClient client, long pageId) {
        this.client = client;
        this.pageId = pageId;
    }

    @Override
    public void run() {
        //切换页
        if (client.listener != null) {
            client.listener.onPageShown(pageId);
        }
    }
}
