/*
 * Lets the user scrub through a lecture made of several segments. Starting a drag stops playback
 * and sets controlsLocked. Each progress change during the drag finds the segment and the offset
 * inside it and previews that point. Releasing the thumb plays the chosen segment.
 */
package com.velbetor.microlectureworkshop;

import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;

import java.io.FileNotFoundException;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MicroClassesPlayActivity activity;

    SeekBarListener(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act here. TimeDisplayUpdater calls setProgress only while controlsLocked
        // is false, so those calls are ignored.
        if (activity.controlsLocked) {
            // Progress is counted in units of 10 ms, matching TimeDisplayUpdater's division by 10.
            int position = progress * 10;

            // map the overall position onto a segment and the offset within it
            for (int i = 0; i < activity.durations.size(); i++) {
                // Example: with durations 3000 and 5000, progress 450 gives 4500. Since 4500-3000
                // is above zero, it becomes 1500. Then 1500-5000 is at most zero, which selects
                // segment 1 with pendingSeek 1500. A position past the total changes neither
                // value.
                if (position - activity.durations.get(i) <= 0) {
                    activity.currentIndex = i;
                    activity.pendingSeek = position;
                    break;
                } else {
                    position -= activity.durations.get(i);
                }
            }
            // The segment file is loaded again only when the drag crosses into another segment.
            if (activity.unusedIndex != activity.currentIndex) {
                activity.unusedIndex = activity.currentIndex;
                try {
                    activity.playView.setupFile(activity.dirPath + "/" + activity.classIdList.get(activity.currentIndex));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            activity.playView.seekTo(activity.pendingSeek);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.playView.removeCallbacks(activity.hideRunnable);
        activity.handler.removeCallbacks(activity.progressUpdater);
        // controlsLocked opens the gate in onProgressChanged for this drag, and pendingSeek starts
        // again at 0.
        activity.controlsLocked = true;
        activity.pendingSeek = 0;
        ((AQuery) activity.query.id(R.id.btnadd)).image(R.drawable.ic_action_av_pause);

        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        // unusedIndex starts equal to currentIndex, so the file reloads only after the segment
        // changes.
        activity.unusedIndex = activity.currentIndex;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.controlsLocked = false;
        activity.playView.postDelayed(activity.hideRunnable, activity.hideDelay);
        activity.playSegment(activity.dirPath + "/" + activity.classIdList.get(activity.currentIndex));
    }
}
