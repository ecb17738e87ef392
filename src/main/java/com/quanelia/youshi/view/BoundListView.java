/*
 * Makes a ListView measure as tall as all its rows, ignoring the height its parent offers, so it
 * can sit inside a scrolling container.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 遵循内容的最小化高度
 *
 */
public class BoundListView extends ListView {
    public BoundListView(Context context) {
        this(context, null);
    }

    public BoundListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoundListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so shifting by 2 keeps the size within
        // range. AT_MOST makes ListView add up its children's heights.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
