/*
 * UI half of the timeline-only progress loop, posted to the play button: it marks the button
 * selected and sets the seek bar and the elapsed and remaining time labels from the pending
 * position.
 */
package com.quanelia.youshi;

class MicroClassPlayerPausedUiRunnable implements Runnable {
    final MicroClassPlayerProgressRunnable progressRunnable;

    MicroClassPlayerPausedUiRunnable(MicroClassPlayerProgressRunnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    @Override
    public void run() {
        progressRunnable.activity.playButton.setSelected(true);
        progressRunnable.activity.seekBar.setProgress(progressRunnable.activity.pendingPosition);
        progressRunnable.activity.currentTimeView.setText(MicroClassPlayerActivity.formatTime(progressRunnable.activity, progressRunnable.activity.pendingPosition));
        // Remaining time is the timeline duration minus the pending position; for example, a
        // duration of 60000 and a position of 15000 give 45000.
        progressRunnable.activity.remainingTimeView.setText(MicroClassPlayerActivity.formatTime(progressRunnable.activity, progressRunnable.activity.timeline.getDuration() - progressRunnable.activity.pendingPosition));
    }
}
