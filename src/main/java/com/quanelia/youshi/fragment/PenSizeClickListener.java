/*
 * Sends the tapped row's size from PenSizeAdapter2 to the toolbar's PenListener, widening the int
 * to the float the callback takes; with no listener set the tap does nothing.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

class PenSizeClickListener implements AdapterView.OnItemClickListener {
    final PenToolbarFragment owner;

    PenSizeClickListener(PenToolbarFragment penToolbarFragment) {
        owner = penToolbarFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.penListener != null) {
            owner.penListener.onPenSizeChanged(((PenSizeAdapter2) parent.getAdapter()).getSize(position).intValue());
        }
    }
}
