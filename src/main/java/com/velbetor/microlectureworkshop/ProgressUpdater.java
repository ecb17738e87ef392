/*
 * A tick that reschedules itself every 35 ms. While the player is playing, it moves the play view
 * and the time label to the player's position.
 */
package com.velbetor.microlectureworkshop;

class ProgressUpdater implements Runnable {
    final MicroClassesPlayActivity activity;

    ProgressUpdater(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
            activity.playView.playTo(activity.mediaPlayer.getCurrentPosition());
            activity.updateTimeLabel(activity.mediaPlayer.getCurrentPosition());
        }
        // All handler messages are cleared before posting, so only one tick is ever pending.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.postDelayed(this, 35L);
    }
}
