/*
 * Per-download state shared by DownloadFileService, which writes progress from its worker thread,
 * and ProgressUpdater, which copies it into the views and re-posts the notification.
 */
package com.quanelia.youshi.util;

import android.app.Notification;
import android.widget.RemoteViews;

class DownloadEntry {
    final DownloadFileService service;
    int id;
    RemoteViews views;
    /**
     * Percent from 0 to 100, rounded to two decimals.
     */
    float progress;
    Notification notification;

    DownloadEntry(DownloadFileService service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return "Entry{"+
                "id="+id+
                ", rViews="+views+
                ", progress="+progress+
                ", notification="+notification+
                '}';
    }
}
