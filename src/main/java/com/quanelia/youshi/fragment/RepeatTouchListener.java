/*
 * Turns a press-and-hold into repeated clicks. ACTION_DOWN clicks at once and schedules
 * RepeatRunnable after the initial delay. RepeatRunnable then reschedules itself every repeat
 * interval while touchedView is set, and release or cancel clears the view and its queued posts.
 */
package com.quanelia.youshi.fragment;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    Handler handler = new Handler();
    private Runnable repeatRunnable = new RepeatRunnable(this);
    /**
     * Serves as the token for queued posts and as the stop signal: RepeatRunnable stops
     * rescheduling once this is null.
     */
    View touchedView;
    private int initialDelay;
    final int repeatInterval;
    final View.OnClickListener clickListener;

    public RepeatTouchListener(int initialDelay,
                                int repeatInterval, View.OnClickListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException("null runnable");
        }

        if (initialDelay < 0 || repeatInterval < 0) {

            throw new IllegalArgumentException("negative interval");
        }


        this.initialDelay = initialDelay;
        this.repeatInterval = repeatInterval;
        this.clickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchedView = v;
                handler.removeCallbacks(repeatRunnable);
                // Example with 1000 and 50: holding for 1.2 s gives clicks at 0, 1000, 1050, 1100,
                // 1150 and 1200 ms.
                handler.postAtTime(repeatRunnable, touchedView,
                        SystemClock.uptimeMillis() + initialDelay);
                clickListener.onClick(v);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                handler.removeCallbacksAndMessages(touchedView);
                touchedView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
