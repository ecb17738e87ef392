/*
 * When a segment finishes, this frees its player and moves to the next entry in classIdList. After
 * the last segment, the index goes back to 0 and the stopped state is shown.
 */
package com.velbetor.microlectureworkshop;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MicroClassesPlayActivity activity;

    PlaybackCompletionListener(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.handler.removeCallbacks(activity.progressUpdater);
        activity.mediaPlayer.release();
        activity.mediaPlayer = null;

        // Example: with three ids, index 2 finishing becomes 3, fails the size check and is reset
        // to 0.
        activity.currentIndex++;

        if (activity.currentIndex < activity.classIdList.size()) {
            activity.playSegment(activity.dirPath + "/" + activity.classIdList.get(activity.currentIndex));
        } else {
            activity.currentIndex = 0;
            activity.showStoppedState();
        }
    }
}
