package com.quanelia.zenolib.microclass;

import android.view.ScaleGestureDetector;

/** Pinching an image on the record view resizes it around its centre. */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final CountTouchView touchView;

    ScaleListener(CountTouchView touchView) {
        this.touchView = touchView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        ContentRect bounds = touchView.getImageBounds();
        float cx = (bounds.getLeft() + bounds.getRight()) / 2;
        float cy = (bounds.getTop() + bounds.getBottom()) / 2;
        touchView.matrix.postScale(factor, factor, cx, cy);
        touchView.scale *= factor;
        touchView.view.postInvalidate();
        return true;
    }
}
