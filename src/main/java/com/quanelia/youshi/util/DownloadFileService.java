/*
 * Downloads an APK from the url extra, shows its progress in a custom notification, and opens the
 * package installer when done. onHandleIntent registers a DownloadEntry under a new id, starts a
 * ProgressUpdater on the main-thread handler, then blocks in downloadFile, which writes progress
 * into the entry while the updater redraws it every two seconds; once the download returns, the
 * updater is removed and the notification cancelled.
 */
package com.quanelia.youshi.util;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.velbetor.youshi.R;
import com.quanelia.youshi.AboutActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class DownloadFileService extends IntentService {

    private static final String TAG = DownloadFileService.class.getSimpleName();

    NotificationManager  notificationManager;
    /**
     * Keyed by notification id; this class only adds entries, so ids run 0, 1, 2 for the life of
     * one service instance.
     */
    SparseArray<DownloadEntry> entries = new SparseArray<DownloadEntry>();
    /**
     * Created with the service object on the main thread, so posted updaters run there while
     * onHandleIntent runs on the worker thread.
     */
    Handler handler = new Handler();

    public DownloadFileService() {
        super("com.example.download");
    }
    /**
     * Going through Float.toString rounds the printed decimal, not the binary value: 12.345f
     * prints as 12.345 and becomes 12.35 at scale 2.
     */
    public static BigDecimal toScaledDecimal(float val, int scale){
        return new BigDecimal(Float.toString(val)).setScale(scale, BigDecimal.ROUND_HALF_UP);
      }
        
    protected void downloadFile(int notificationId, String strfileUrl,File file) {  
        InputStream is = null;  
        FileOutputStream fos = null;  

        if(file.exists()){  
            file.delete();  
        }  
        long total = 0;  
        try {  
            //转码防止中文地址错误  
            strfileUrl = URLEncoder.encode(strfileUrl,"utf-8");  
            strfileUrl = strfileUrl.replaceAll("\\+","%20");  
            strfileUrl = strfileUrl.replaceAll("%3A", ":");  
            strfileUrl = strfileUrl.replaceAll("%2F", "/");  
            strfileUrl = strfileUrl.replaceAll("%3F", "?");
            strfileUrl = strfileUrl.replaceAll("%26", "&");
            strfileUrl = strfileUrl.replaceAll("%3D", "=");
            strfileUrl = strfileUrl.replaceAll("%25", "%");
            OkHttpClient httpClient = new OkHttpClient();
            Request request = new Request.Builder().url(strfileUrl).build();
            Response response = httpClient.newCall(request).execute();
            is = response.body().byteStream();
            // An error status throws, so the catch below deletes the file and no install starts.
            if(!response.isSuccessful()){
                throw new IOException("HTTP " + response.code());
            }
            String contentLength = response.header("Content-Length","-1");
            long fileLength = Long.valueOf(contentLength);
            // A length of 0 writes nothing and starts no install; an absent header gives -1, so
            // the body is still saved but progress stays 0.
            if(fileLength!=0){  
                is = response.body().byteStream();
                fos = new FileOutputStream(file);  
                byte[] b = new byte[1024];  
                int len;  
                while((len = is.read(b)) != -1){  
                    total += len;  
                    fos.write(b, 0, len);  
                    DownloadEntry entry = entries.get(notificationId);
                    if(entry!=null && fileLength>0){
                        // Example: 512 of 2048 bytes gives 512*100/2048 = 25.0, stored as 25.00.
                        entry.progress = toScaledDecimal(total*100/(float)fileLength,2).floatValue();
                        System.out.println("fileLength:" + fileLength + " total:"+total+" progress:" + String.valueOf(entry.progress) );
                    }
                }

                Intent i = new Intent();  

                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                i.setAction(Intent.ACTION_VIEW);  
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
                startActivity(i);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
            // Any failure removes the partial file so a truncated APK is not left behind.
            if(file.exists()){  
                file.delete();  
            }  
        } finally {
            try { if(fos!=null) fos.close(); } catch (IOException e) { }
            try { if(is!=null) is.close(); } catch (IOException e) { }
        }
      }  

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();
        final String url = extras.getString("url");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, AboutActivity.class);
        final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        RemoteViews  rViews = new RemoteViews(getPackageName(),R.layout.downloadfile_layout);
        rViews.setProgressBar(R.id.progressBar,100,0,false);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(contentIntent).setContent(rViews)
                .setTicker(getString(R.string.download_now)).setWhen(System.currentTimeMillis()).build();

        // Using the current size as the id gives each download of this instance its own
        // notification and file name.
        int entryId = entries.size();

        DownloadEntry entry = new DownloadEntry(this);
        entry.id = entryId;
        entry.views = rViews;
        entry.notification = notification;
        entries.put(entryId,entry);
        ProgressUpdater updater = new ProgressUpdater(this,entryId);
        handler.post(updater);
        notificationManager.notify(entryId, notification);
        File sdCardDir =  new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");
        if(!sdCardDir.exists()) sdCardDir.mkdir();
        // Id 0 writes youshi.apk, id 1 youshi1.apk, and so on.
        File file = new File(sdCardDir, String.format("youshi%s.apk",entryId==0?"":String.valueOf(entryId)));
        Log.v("devuser",entry.toString());
        // Blocks until the download finishes or fails; only then is the updater stopped.
        downloadFile(entryId, url, file);
        handler.removeCallbacks(updater);
        notificationManager.cancel(entryId);
    }
}
