package com.quanelia.youshi;

import android.view.View;

import com.quanelia.zenolib.util.DownloadListener;

/**
 * Shows the loading view while a remote micro class downloads, then plays the file.
 */
class MicroClassPlayerDownloadListener implements DownloadListener {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerDownloadListener(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int percent) {
        activity.loadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(java.io.File file) {
        activity.onComplete(file);
    }
}
