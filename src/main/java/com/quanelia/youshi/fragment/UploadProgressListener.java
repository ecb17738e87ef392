/*
 * Adapts the FTP uploader's progress callback to UploadImageTask by passing each value to
 * postProgress, which publishes it as a one-element progress array.
 */
package com.quanelia.youshi.fragment;


class UploadProgressListener implements com.quanelia.zenolib.util.UploadProgressListener {
        final UploadImageTask task;

        UploadProgressListener(UploadImageTask task) {
            this.task = task;
        }

        @Override
        public void onProgressChanged(float progress) {
            task.postProgress(progress);
        }
    }
