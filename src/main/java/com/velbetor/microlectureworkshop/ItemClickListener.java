/*
 * Switches playback to the segment tapped in the grid. It marks that item as selected, stops and
 * frees any running MediaPlayer, and starts the chosen file from the segment list.
 */
package com.velbetor.microlectureworkshop;

import android.view.View;

import com.velbetor.microlectureworkshop.viewer.ImageGridAdapter;
import com.jess.ui.TwoWayAdapterView;

class ItemClickListener implements TwoWayAdapterView.OnItemClickListener {
    final MicroClassesPlayActivity activity;

    ItemClickListener(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        // The hide task is removed before it is posted again, so the auto-hide countdown restarts
        // from this tap. Progress ticks queued on playView are dropped too.
        activity.playView.removeCallbacks(activity.hideRunnable);
        activity.playView.removeCallbacks(activity.progressUpdater);
        activity.playView.postDelayed(activity.hideRunnable, activity.hideDelay);

        ((ImageGridAdapter) parent.getAdapter()).setSelectedIndex(position);
        ((ImageGridAdapter) parent.getAdapter()).notifyDataSetChanged();
        // The same reset to 0 that SeekBarListener makes when a drag begins.
        activity.pendingSeek = 0;
        // The old player is released before currentIndex changes, so two segments never play at
        // the same time.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            activity.mediaPlayer = null;
        }
        activity.currentIndex = position;
        activity.playSegment(activity.dirPath + "/" + activity.classIdList.get(activity.currentIndex));
    }
}
