/*
 * Rewinds the media player to the start when playback ends, so the next start plays from the
 * beginning. It does not restart playback itself.
 */
package com.quanelia.youshi;

import android.media.MediaPlayer;

/**
 * 播放结束后回到开头.
 */
class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final CaptureActivity activity;

    ReplayOnCompletionListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }
}
