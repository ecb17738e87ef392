/*
 * Reports the tapped pen size to the paint bar's listener, and does nothing when no listener is
 * set. The adapter's Integer is unboxed, and the int widens to the float the callback takes.
 */
package com.quanelia.youshi.widget;

import android.view.View;
import android.widget.AdapterView;

class PenSizeClickListener implements AdapterView.OnItemClickListener {

    final MicroClassPaintSetBar bar;

    PenSizeClickListener(MicroClassPaintSetBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bar.penChangeListener != null){
            bar.penChangeListener.onPenSizeChanged(((PenSizeAdapter)parent.getAdapter())
                    .getSize(position).intValue());
        }
    }
}
