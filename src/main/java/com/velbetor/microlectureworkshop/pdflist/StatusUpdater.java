/*
 * Sets the list's empty-view text on the UI thread: stage 0 shows R.string.scanning and stage 1
 * shows R.string.pdfisnull; other stages change nothing.
 */
package com.velbetor.microlectureworkshop.pdflist;

import com.velbetor.youshi.R;

class StatusUpdater implements Runnable {
    final FileListFragment owner;
    final int stage;

    StatusUpdater(FileListFragment owner, int stage) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public void run() {
        if (this.stage == 0) {
            owner.emptyView.setText(owner.getString(R.string.scanning));
        } else if (this.stage == 1) {
            owner.emptyView.setText(owner.getString(R.string.pdfisnull));
        }
    }
}
