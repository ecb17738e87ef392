package com.quanelia.zenolib.util;

import java.io.File;

/** Callbacks of an HttpCache download, all on the main thread. */
public interface DownloadListener {

    void onStart();

    /** @param percent 0..100 */
    void onProgress(int percent);

    /** @param file the downloaded file, or null when the download failed */
    void onComplete(File file);
}
