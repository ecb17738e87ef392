/*
 * Turns a tapped colour row into an ARGB int and passes it to the toolbar's PenListener; with no
 * listener set the tap does nothing.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class PenColorClickListener implements AdapterView.OnItemClickListener {
    final PenToolbarFragment owner;

    PenColorClickListener(PenToolbarFragment penToolbarFragment) {
        owner = penToolbarFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.penListener != null) {
            // Color.parseColor throws IllegalArgumentException on strings it cannot read, so each
            // array entry must use a form such as #RRGGBB.
            owner.penListener.onPenColorChanged(Color.parseColor(((PenColorAdapter) parent.getAdapter()).getColor(position)));
        }
    }
}
