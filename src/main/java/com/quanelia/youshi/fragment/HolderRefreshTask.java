/*
 * Runnable that calls refresh on the holder's target, so that call can be posted to a queue.
 */
package com.quanelia.youshi.fragment;

/**
 * 刷新ImageHolder
 */
class HolderRefreshTask implements Runnable {

    final ImageHolder holder;

    HolderRefreshTask(ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.target.refresh();
    }
}
