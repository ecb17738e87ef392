/*
 * Tells the paint bar's listener which colour was tapped, parsing the adapter's colour string at
 * that position with Color.parseColor.
 */
package com.quanelia.youshi.widget;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class PenColorClickListener implements AdapterView.OnItemClickListener {

    final MicroClassPaintSetBar bar;

    PenColorClickListener(MicroClassPaintSetBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bar.penChangeListener != null){
            bar.penChangeListener.onPenColorChanged(
                    Color.parseColor(((PenColorAdapter)parent.getAdapter())
                    .getColor(position)));
        }
    }
}
