/*
 * Scroller that runs every scroll for its own duration, 1500 ms unless setDuration changes it,
 * whatever duration the caller asks for.
 */
package com.quanelia.youshi.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller  extends Scroller {

    public void setDuration(int duration){
        this.duration = duration;
    }
    private int duration = 1500;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);

    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The argument is ignored: a caller passing 250 still gets the stored duration.
        super.startScroll(startX, startY, dx, dy, this.duration);

    }
}
