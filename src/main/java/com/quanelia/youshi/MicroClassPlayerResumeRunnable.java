/*
 * Resumes playback: redraws the timeline, starts the media player, then restarts the progress loop
 * on the handler.
 */
package com.quanelia.youshi;

class MicroClassPlayerResumeRunnable implements Runnable {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerResumeRunnable(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeline.postInvalidate();
        activity.mediaPlayer.start();
        activity.handler.post(activity.progressRunnable);
    }
}
