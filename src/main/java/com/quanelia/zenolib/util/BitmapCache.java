package com.quanelia.zenolib.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures and voices of chat messages kept as files: named by message guid in the app cache. */
public class BitmapCache {

    private static BitmapCache instance;

    private final File dir;

    private BitmapCache(Context context) {
        dir = new File(context.getCacheDir(), "BitmapCache");
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Where the file of guid is (or will be) kept. */
    public String getFilePath(String guid) {
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, guid).getPath();
    }

    /** The cached file of guid, or null when there is none. */
    public File getFile(String guid) {
        File file = new File(getFilePath(guid));
        return file.exists() ? file : null;
    }

    /** Writes bitmap into file (PNG), e.g. a loaded picture into the image cache. */
    public void put(File file, Bitmap bitmap) {
        if (file == null || bitmap == null) return;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
