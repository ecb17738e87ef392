package com.velbetor.microlectureworkshop.myviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page viewer's pager: the support library's ViewPager, fed by a PagerBaseAdapter and reporting
 * to a PageChangeListener.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
