/*
 * When playback reaches the end, clears the play button's selected state, which the progress code
 * sets while playing.
 */
package com.quanelia.youshi;

class MicroClassPlayerCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerCompletionListener(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        activity.playButton.setSelected(false);
    }
}
