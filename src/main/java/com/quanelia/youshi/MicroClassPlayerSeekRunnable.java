/*
 * Applies a finished seek. It resets the timeline and seeks it to the chosen position, then moves
 * the media player there or sets the pending position. It then restarts the player and the
 * progress loop and updates both time labels.
 */
package com.quanelia.youshi;

class MicroClassPlayerSeekRunnable implements Runnable {
    final MicroClassPlayerSeekListener seekListener;
    final int progress;
    final android.widget.SeekBar bar;

    MicroClassPlayerSeekRunnable(MicroClassPlayerSeekListener seekListener, int progress, android.widget.SeekBar bar) {
        this.seekListener = seekListener;
        this.progress = progress;
        this.bar = bar;
    }

    @Override
    public void run() {
        seekListener.activity.timeline.reset();
        seekListener.activity.timeline.seekTo(progress);
        seekListener.activity.timeline.invalidate();
        if (seekListener.activity.useMediaPlayer) {
            seekListener.activity.mediaPlayer.seekTo(progress);
        } else {
            seekListener.activity.pendingPosition = progress;
        }
        if (seekListener.activity.useMediaPlayer) {
            seekListener.activity.mediaPlayer.start();
        }
        // Removing the runnable before posting it keeps only one progress loop alive, since it
        // reposts itself.
        seekListener.activity.handler.removeCallbacks(seekListener.activity.progressRunnable);
        seekListener.activity.handler.post(seekListener.activity.progressRunnable);
        seekListener.activity.currentTimeView.setText(MicroClassPlayerActivity.formatTime(seekListener.activity, progress));
        // Remaining time uses the bar's max; for example, a max of 60000 at progress 20000 shows
        // 40000.
        seekListener.activity.remainingTimeView.setText(MicroClassPlayerActivity.formatTime(seekListener.activity, bar.getMax() - progress));
    }
}
