/*
 * Installs the app update once the download system reports a finished download: the id stored
 * under the app-name preference key marks our download, and only that id, when successful and with
 * a non-empty local file, opens the package installer.
 */
package com.quanelia.youshi.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velbetor.youshi.R;

import java.io.File;

public class AutoInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long completeReqId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // The defaults differ, -1 for a missing extra and -10 for a missing preference, so a
        // broadcast without an id does not match when nothing is stored.
        long downloadReqId = PreferenceManager.getDefaultSharedPreferences(context).getLong(context.getString(R.string.app_name),-10);
        if(downloadReqId!=completeReqId) return;
        DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadReqId);
        Cursor cursor = downloadManager.query(query);
        if(cursor!=null) try {
        if(cursor.moveToFirst()){
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if(status==DownloadManager.STATUS_SUCCESSFUL){
                // Removing the key first means a repeated broadcast for the same id then compares
                // against -10 and returns early.
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove(context.getString(R.string.app_name)).commit();
                String apkUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                Uri apkFileUri = Uri.parse(apkUri);
                File apk = new File(apkFileUri.getPath());
                if(apk!=null && apk.length()>0 && apk.exists() && apk.isFile()){
                    Intent i = new Intent();
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");
                    context.startActivity(i);
                }
            }
        }
        } finally {
            cursor.close();
        }

    }
}
