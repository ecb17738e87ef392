/*
 * Gates a ViewPager's swiping with a flag that stands in for the enabled state. setEnabled and
 * isEnabled only write and read swipeEnabled, and onInterceptTouchEvent checks it.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping between pages can be switched off through
 * {@link #setEnabled(boolean)}.
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private boolean swipeEnabled = true;

    public boolean isEnabled() {
        return swipeEnabled;
    }

    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (swipeEnabled == true) {
            return super.onInterceptTouchEvent(arg0);
        } else {
            // Never intercepting leaves touches with the child views, so a drag is not taken over
            // as a page swipe.
            return false;
        }
    }

    /**
     * The base View.setEnabled is not called, so the view's own enabled flag stays as it was.
     */
    public void setEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
