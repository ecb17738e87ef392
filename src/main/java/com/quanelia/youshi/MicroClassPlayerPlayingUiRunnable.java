/*
 * UI half of the media-player progress loop, posted to the play button: marks it selected and
 * shows the player's current position and remaining time.
 */
package com.quanelia.youshi;

class MicroClassPlayerPlayingUiRunnable implements Runnable {
    final MicroClassPlayerProgressRunnable progressRunnable;

    MicroClassPlayerPlayingUiRunnable(MicroClassPlayerProgressRunnable progressRunnable) {
        this.progressRunnable = progressRunnable;
    }

    @Override
    public void run() {
        progressRunnable.activity.playButton.setSelected(true);
        // getCurrentPosition is read separately for each widget, so the three values can differ
        // slightly while playing.
        progressRunnable.activity.seekBar.setProgress(progressRunnable.activity.mediaPlayer.getCurrentPosition());
        progressRunnable.activity.currentTimeView.setText(MicroClassPlayerActivity.formatTime(progressRunnable.activity, progressRunnable.activity.mediaPlayer.getCurrentPosition()));
        progressRunnable.activity.remainingTimeView.setText(MicroClassPlayerActivity.formatTime(progressRunnable.activity, progressRunnable.activity.mediaPlayer.getDuration() - progressRunnable.activity.mediaPlayer.getCurrentPosition()));
    }
}
