package com.quanelia.zenolib.util;

/** Progress of an FtpUploader upload. */
public interface UploadProgressListener {

    /** @param progress percent sent, 0..100 */
    void onProgressChanged(float progress);
}
