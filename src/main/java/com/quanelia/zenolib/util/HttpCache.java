package com.quanelia.zenolib.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

/**
 * Files downloaded over HTTP, kept under Youshi/HttpCache on the external storage: FILE (files by
 * name), VOICE (voices and page pictures by key), ZIP (micro class archives by id) and UNZIP (their
 * extracted folders).
 */
public class HttpCache {

    private static HttpCache instance;

    private final File root;

    public HttpCache(Context context) {
        root = new File(Environment.getExternalStorageDirectory(), "Youshi/HttpCache");
    }

    public static synchronized HttpCache getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Keys may be Base64 text ('/', '+', line breaks): those become file-name characters. */
    private static String fileName(String key) {
        return key.trim().replace('/', '_').replace('+', '-').replace("\n", "").replace("\r", "")
                .replace("=", "").replace('\\', '_').replace(':', '_');
    }

    private File dir(String name) {
        File dir = new File(root, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public File getFile(String name) {
        return new File(dir("FILE"), fileName(name));
    }

    public boolean hasFile(String name) {
        return getFile(name).exists();
    }

    public File getVoiceFile(String name) {
        return new File(dir("VOICE"), fileName(name));
    }

    /** The archive of a micro class; a URL and its id ("http://h/x/abc.vk" and "abc") share it. */
    public File getZipFile(String urlOrId) {
        return new File(dir("ZIP"), fileName(UrlUtil.getId(urlOrId)) + ".zip");
    }

    /** The folder the archive of {@link #getZipFile} is extracted to. */
    public File getUnzipFile(String urlOrId) {
        return new File(dir("UNZIP"), fileName(UrlUtil.getId(urlOrId)));
    }

    /** Downloads url into dest; the task may be cancelled. */
    public DownloadTask fetchToFile(String url, File dest, DownloadListener listener) {
        DownloadTask task = new DownloadTask(url, dest, listener);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    public DownloadTask fetchToFileDir(String name, String url, DownloadListener listener) {
        return fetchToFile(url, getFile(name), listener);
    }

    public DownloadTask fetchToVoiceDir(String name, String url, DownloadListener listener) {
        return fetchToFile(url, getVoiceFile(name), listener);
    }

    /** Downloads a micro class archive into its {@link #getZipFile} place. */
    public DownloadTask fetchByType(String url, DownloadListener listener) {
        return fetchToFile(url, getZipFile(url), listener);
    }
}
