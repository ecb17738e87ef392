/*
 * Adapter that passes each progress value reported by the uploader to the owning FileUploadTask as
 * a single-value progress update.
 */
package com.velbetor.youshi.lib.service.messaging;

import com.quanelia.zenolib.util.UploadProgressListener;

class FileUploadProgressListener implements UploadProgressListener {

    final FileUploadTask task;

    FileUploadProgressListener(FileUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgressChanged(final float progress) {
        task.publishUploadProgress(progress);
    }
}
