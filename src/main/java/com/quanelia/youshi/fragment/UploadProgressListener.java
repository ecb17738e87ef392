package com.quanelia.youshi.fragment;

import com.quanelia.zenolib.util.ProgressListener;

/**
 * Forwards FtpUploader progress to the task as a single value, which showProgress shows as upload
 * percent.
 */
class UploadProgressListener implements ProgressListener {
        final UploadImageTask task;

        UploadProgressListener(UploadImageTask task) {
            this.task = task;
        }

        @Override
        public void onProgressChanged(float progress) {
            task.postProgress(progress);
        }
    }
