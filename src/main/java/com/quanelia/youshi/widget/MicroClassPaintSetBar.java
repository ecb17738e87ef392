/*
 * Pen settings bar with one list of pen sizes and one list of pen colors; the checked position in
 * each list is the current choice. getPaintSize and getPaintColor read the checked positions back
 * through the adapters, so each list needs an item checked. Both click listeners are built with
 * this bar and are set on the lists near the end of the constructor.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.BoundListView;

public class MicroClassPaintSetBar extends FrameLayout {

    PaintSetCallback penChangeListener;

    private BoundListView penSizeList;

    private BoundListView penColorList;

    private AdapterView.OnItemClickListener penSizeClickListener = new PenSizeClickListener(this);

    private AdapterView.OnItemClickListener penColorClickListener = new PenColorClickListener(this);

    public MicroClassPaintSetBar(Context context) {
        this(context, null);
    }

    public MicroClassPaintSetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroClassPaintSetBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The content is inflated without a parent and is added with addView only once the lists
        // are set up.
        View v = inflate(context, R.layout.view_microclass_paintsetbar, null);

        penSizeList = (BoundListView) v.findViewById(R.id.pen_size_list);
        PenSizeAdapter penSizeAdapter = new PenSizeAdapter(context);
        penSizeList.setAdapter(penSizeAdapter);
        // The size at position 1, the second entry, is checked by default.
        penSizeList.setItemChecked(1, true);

        penColorList = (BoundListView) v.findViewById(R.id.pen_color_list);
        PenColorAdapter penColorAdapter = new PenColorAdapter(context);
        penColorList.setAdapter(penColorAdapter);
        // Checks each color whose hex equals #000000, ignoring case; if no entry matches, no color
        // is checked.
        for (int i = 0; i < penColorAdapter.getCount(); i++) {
            String hex = penColorAdapter.getColor(i);
            if ("#000000".equalsIgnoreCase(hex)) {
                penColorList.setItemChecked(i, true);
            }
        }

        penSizeList.setOnItemClickListener(penSizeClickListener);
        penColorList.setOnItemClickListener(penColorClickListener);

        addView(v);
    }

    public int getPaintColor() {
        PenColorAdapter colorAdapter = (PenColorAdapter) penColorList.getAdapter();
        String hex = colorAdapter.getColor(penColorList.getCheckedItemPosition());
        // Color.parseColor turns the adapter's hex string, such as #000000, into an int color.
        return Color.parseColor(hex);
    }

    public int getPaintSize() {
        PenSizeAdapter sizeAdapter = (PenSizeAdapter) penSizeList.getAdapter();
        return sizeAdapter.getSize(penSizeList.getCheckedItemPosition());
    }

    public void setPenChangeListener(PaintSetCallback listener) {
        this.penChangeListener = listener;
    }
}
