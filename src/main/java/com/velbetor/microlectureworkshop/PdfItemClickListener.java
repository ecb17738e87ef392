/*
 * Shows a tapped page through showPage only when it differs from the page already selected.
 * Tapping the current page does nothing.
 */
package com.velbetor.microlectureworkshop;

import android.view.View;

import com.jess.ui.TwoWayAdapterView;

class PdfItemClickListener implements TwoWayAdapterView.OnItemClickListener {
    final PdfImagesActivity activity;

    PdfItemClickListener(PdfImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
        if (position != (activity.pageAdapter.getSelectedPage()))
            activity.showPage(position);
    }
}
