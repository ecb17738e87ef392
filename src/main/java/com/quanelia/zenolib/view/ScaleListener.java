package com.quanelia.zenolib.view;

import android.view.ScaleGestureDetector;

/** Pinch zoom of a drawing view between its minScale and maxScale, around the fingers. */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final BaseMicroClassView view;

    ScaleListener(BaseMicroClassView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(view.minScale, Math.min(view.maxScale, view.scale * detector.getScaleFactor()));
        float factor = newScale / view.scale;
        view.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.scale = newScale;
        view.clampMatrix();
        view.invalidate();
        return true;
    }
}
