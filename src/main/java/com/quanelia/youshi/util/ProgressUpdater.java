/*
 * Refreshes one download's notification from its DownloadEntry every 2000 ms on the service
 * handler, re-posting itself until the service removes its callbacks.
 */
package com.quanelia.youshi.util;

import com.velbetor.youshi.R;

class ProgressUpdater implements Runnable {
    private int notificationId = 0;

    final DownloadFileService service;
    public ProgressUpdater(DownloadFileService service,int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }
    @Override
    public void run() {
        DownloadEntry entry = service.entries.get(notificationId);
        if(entry!=null){
            // The bar takes the truncated integer while the text keeps decimals: 37.89 shows a bar
            // at 37 and the text 37.89%.
            entry.views.setProgressBar(R.id.progressBar,100,(int)entry.progress,false);
            entry.views.setCharSequence(R.id.info_content,"setText",service.getString(R.string.download_now)+String.valueOf(entry.progress)+"%");
            entry.notification.contentView = entry.views;
            service.notificationManager.notify(notificationId, entry.notification);
        }
        service.handler.postDelayed(this, 2000);
    }
}
