package com.velbetor.microlectureworkshop;

import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

/**
 * Hands the course download's progress to the player, which shows it on its loading view and
 * plays the course once it is complete.
 */
class CourseDownloadListener implements DownloadListener {
    final MicroClassesPlayActivity activity;

    CourseDownloadListener(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.onDownloadStart();
    }

    @Override
    public void onProgress(int percent) {
        activity.onProgress(percent);
    }

    @Override
    public void onComplete(File file) {
        activity.onComplete(file);
    }
}
