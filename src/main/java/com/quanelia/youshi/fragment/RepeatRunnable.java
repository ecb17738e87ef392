/*
 * Fires one repeat of a held key and schedules the next one.
 */
package com.quanelia.youshi.fragment;

import android.os.SystemClock;

class RepeatRunnable implements Runnable {
    final RepeatTouchListener touchListener;

    RepeatRunnable(RepeatTouchListener _touchLister){
        touchListener = _touchLister;
    }

    @Override
    public void run() {
        if (touchListener.touchedView != null) {
            // Pending posts are cleared first so only one repeat is ever queued. The next one is
            // scheduled before onClick, so intervals count from the start of each run.
            touchListener.handler.removeCallbacksAndMessages(touchListener.touchedView);
            touchListener.handler.postAtTime(this, touchListener.touchedView,
                    SystemClock.uptimeMillis() + touchListener.repeatInterval);
            touchListener.clickListener.onClick(touchListener.touchedView);
        }
    }
}
