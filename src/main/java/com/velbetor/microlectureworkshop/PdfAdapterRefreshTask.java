/*
 * Gives the activity's current pagePaths list to the page adapter and redraws it, so the page
 * strip shows the latest paths.
 */
package com.velbetor.microlectureworkshop;

class PdfAdapterRefreshTask implements Runnable {
    final PdfImagesActivity activity;

    PdfAdapterRefreshTask(PdfImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pageAdapter.setPaths(activity.pagePaths);
        activity.pageAdapter.notifyDataSetChanged();
    }
}
