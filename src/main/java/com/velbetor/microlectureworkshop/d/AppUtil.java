/*
 * Static helpers for creating a folder on demand, reading a media file's duration through
 * MediaMetadataRetriever, and debug logging switched by a flag.
 */
package com.velbetor.microlectureworkshop.d;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppUtil {
    /**
     * Set to true, so logDebug writes each message at info level with the tag mylog.
     */
    private static boolean debug = true;
    /**
     * Worked out once, when the class loads, from the shared external storage root. The trailing
     * slash lets callers append a folder name directly, e.g. zipCacheDir + "Lesson1".
     */
    public static final String zipCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Youshi/ZipCache/";

    //建立目录
    public static File ensureDir(String dirPath){
        File file = new File(dirPath);
        // If mkdirs fails, the File is still returned, so the result does not prove that the
        // folder exists.
        if(!file.exists())
            file.mkdirs();
        return file;
    }

    // release() throws IOException since API 29; a failed release leaves nothing to do.
    private static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    //获取媒体文件时长
    public static long getMediaDuration(String path) {
        // Returns the duration in milliseconds as METADATA_KEY_DURATION reports it. It returns 0
        // when the source cannot be set, when the key is absent, or when the value is not a
        // number. Each exit releases the retriever first.
        long duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            release(mmr);
            return duration;
        }
        String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (d != null) {
            try {
                duration = Long.parseLong(d);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                release(mmr);
                return duration;
            }
        }
        release(mmr);
        return duration;
    }

    public static void logDebug(String msg){
        if(debug) Log.i("mylog", msg);
    }
}
