/*
 * Reacts to events from the PDF viewer. A page change scrolls the page strip when needed and then
 * highlights the page. A record request opens the recording screen for that page.
 */
package com.velbetor.microlectureworkshop;

import com.velbetor.microlectureworkshop.viewer.PageListener;

class PdfPageListener implements PageListener {
    final PdfImagesActivity activity;

    PdfPageListener(PdfImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page) {

        // The list jumps only when the page is outside the visible range. Changing to a page that
        // is already visible does not scroll.
        if (page < activity.pageList.getFirstVisiblePosition() || page > activity.pageList.getLastVisiblePosition()) {
            activity.pageList.setSelection(page);
        }
        activity.pageList.postDelayed(new PageSelectRunnable(this, page), 5L);
    }

    @Override
    public void onRecordRequested(int page) {
        activity.startActivityForResult(
                MicroClassesRecordActivity.createRecordIntent(activity, activity.documentPath, activity.documentName, page), 11111);
    }
}
