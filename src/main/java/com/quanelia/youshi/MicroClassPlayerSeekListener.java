/*
 * Seek bar listener for the player: it pauses the media player when a drag starts. On release it
 * calls scheduleHide(3000) and posts the seek to the timeline's thread with the released progress.
 */
package com.quanelia.youshi;

class MicroClassPlayerSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerSeekListener(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
        if (activity.useMediaPlayer) {
            activity.mediaPlayer.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(final android.widget.SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        activity.scheduleHide(3000);
        activity.timeline.post(new MicroClassPlayerSeekRunnable(this, progress, seekBar));
    }
}
