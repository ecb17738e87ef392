/*
 * Sets the micro-class grid to one column per full 300dp of the RecyclerView's measured width by
 * installing a new GridLayoutManager; it is posted to the view so it runs after layout.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;

/**
 * 更新网格的列数
 */
class ColumnCountUpdater implements Runnable {

    final MicroClassFragment fragment;


    ColumnCountUpdater(MicroClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
         float distanceConvert =   TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,300f,fragment.getResources().getDisplayMetrics());
        // Example: a width of 1080px at density 3 makes 300dp equal 900px, so 1 column; 2560px at
        // density 2 makes it 600px, so 4 columns; max keeps one column while the width is still 0.
        int column_count = Math.max(1, (int)(fragment.recyclerView.getWidth()/distanceConvert));
        //column列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getActivity(),column_count);
        fragment.recyclerView.setLayoutManager(gridLayoutManager);
    }
}
