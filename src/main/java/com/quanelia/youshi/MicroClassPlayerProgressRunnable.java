/*
 * Shared progress tick for the player that reposts itself every 50 ms. With the media player, it
 * moves the timeline to the player's position while playing. Otherwise it steps the pending
 * position through the timeline by 50 per tick until it passes the duration, then clears the
 * button and resets the position to 0.
 */
package com.quanelia.youshi;

class MicroClassPlayerProgressRunnable implements Runnable {
    final com.quanelia.youshi.MicroClassPlayerActivity activity;

    MicroClassPlayerProgressRunnable(com.quanelia.youshi.MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.useMediaPlayer) {
            // The loop ends once the player is null or not playing, because nothing is reposted.
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
                activity.timeline.playTo(activity.mediaPlayer.getCurrentPosition());
                activity.playButton.post(new MicroClassPlayerPlayingUiRunnable(this));
                activity.handler.postDelayed(this, 50L);
            }
        } else {
            if (activity.timeline.getDuration() > 0) {
                if (activity.pendingPosition > activity.timeline.getDuration()) {
                    //finished
                    activity.playButton.setSelected(false);
                    activity.pendingPosition = 0;
                } else {
                    activity.timeline.playTo(activity.pendingPosition);
                    activity.playButton.post(new MicroClassPlayerPausedUiRunnable(this));
                    activity.pendingPosition += 50;
                    activity.handler.postDelayed(this, 50L);
                }
            }

        }
    }
}
