/*
 * Opens the photo browser at a fixed grid position when a certification picture is tapped.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

class PicItemClickListener implements View.OnClickListener {
    final PicsGridAdapter adapter;
    /**
     * Fixed when PicsGridAdapter builds the cell.
     */
    final int position;

    PicItemClickListener(PicsGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.adapter.openPhotoBrowser(this.position);
    }
}
