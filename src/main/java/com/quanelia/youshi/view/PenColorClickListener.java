package com.quanelia.youshi.view;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a grid click into a color int by parsing that position's string with Color.parseColor, for
 * example "#FF0000", and passes the result to the popup. A string parseColor cannot read throws
 * IllegalArgumentException.
 */
class PenColorClickListener implements AdapterView.OnItemClickListener {
    final PenColorPopup popup;
    final PenColorAdapter adapter;

    PenColorClickListener(PenColorPopup popup, PenColorAdapter adapter) {
        this.popup = popup;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.onColorSelected(Color.parseColor(adapter.getColor(position)));
    }
}
