package com.quanelia.zenolib.microclass;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quanelia.zenolib.view.MicroClassRecordView;

/** A double tap on an image brings it one step up in the drawing order. */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final CountTouchView touchView;
    final MicroClassRecordView view;

    GestureListener(CountTouchView touchView, MicroClassRecordView view) {
        this.touchView = touchView;
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        view.raiseView(touchView);
        return true;
    }
}
