package com.quanelia.zenolib.microclass;

import android.graphics.Bitmap;

import com.quanelia.zenolib.view.MicroClassRecordView;

/**
 * Runs once the record view has its size: an image larger than the view is shrunk to fit, and the
 * image is centred.
 */
class PostInitRunnable implements Runnable {

    final CountTouchView touchView;
    final MicroClassRecordView view;
    final Bitmap bitmap;

    PostInitRunnable(CountTouchView touchView, MicroClassRecordView view, Bitmap bitmap) {
        this.touchView = touchView;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        float viewWidth = view.getMeasuredWidth();
        float viewHeight = view.getMeasuredHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight()));
        touchView.matrix.reset();
        touchView.matrix.postScale(scale, scale);
        touchView.matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2,
                (viewHeight - bitmap.getHeight() * scale) / 2);
        touchView.scale = scale;
        view.postInvalidate();
    }
}
