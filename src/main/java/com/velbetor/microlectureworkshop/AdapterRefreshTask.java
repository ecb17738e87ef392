/*
 * Copies the play activity's currentIndex into its class adapter as the selected item, then
 * redraws the adapter so the highlight follows the segment being played.
 */
package com.velbetor.microlectureworkshop;

class AdapterRefreshTask implements Runnable {
    final MicroClassesPlayActivity activity;

    AdapterRefreshTask(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.classAdapter.setSelectedIndex(activity.currentIndex);
        activity.classAdapter.notifyDataSetChanged();
    }
}
