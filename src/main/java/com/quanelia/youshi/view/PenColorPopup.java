package com.quanelia.youshi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.DensityUtil;

/**
 * A focusable popup sized to its content, holding a single-row grid of pen colors. The column
 * count equals the number of colors and each column is 50dp, so the row widens as the array grows.
 * Clicks are routed through PenColorClickListener to onColorSelected.
 */
public class PenColorPopup extends PopupWindow {

    @SuppressLint("InflateParams")
    public PenColorPopup(Context context) {
        super();

        // An empty background drawable is what lets a PopupWindow on older platforms close on an
        // outside touch or the back key.
        setBackgroundDrawable(new BitmapDrawable());

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.weike_record_bg_seletor_layout, null);
        // The grid's column count is set from this adapter's count, so every color sits in one
        // row.
        PenColorAdapter adapter = new PenColorAdapter(this, context);
        ((GridView) rootView.findViewById(R.id.bg_select_gridView)).setNumColumns(adapter.getCount());
        ((GridView) rootView.findViewById(R.id.bg_select_gridView)).setAdapter(adapter);
        ((GridView) rootView.findViewById(R.id.bg_select_gridView)).setColumnWidth((int)DensityUtil.dpToPx(context, 50));
        ((GridView) rootView.findViewById(R.id.bg_select_gridView)).setOnItemClickListener(new PenColorClickListener(this, adapter));
        setContentView(rootView);
    }


    /**
     * Empty here, so a color pick has no effect unless a subclass overrides this.
     */
    public void onColorSelected(int color) {
    }
}
