/*
 * Marks page index as selected in the PDF page adapter, which it reaches through the parent
 * listener's activity, then redraws the adapter.
 */
package com.velbetor.microlectureworkshop;

class PageSelectRunnable implements Runnable {
    final int index;
    final PdfPageListener parent;

    PageSelectRunnable(PdfPageListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public void run() {
        parent.activity.pageAdapter.setSelectedPage(index);
        parent.activity.pageAdapter.notifyDataSetChanged();
    }
}
