package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Puts each loaded material image on the record canvas as a movable image. A failed load adds
 * nothing.
 */
class RecordMaterialLoadListener extends BitmapAjaxCallback {
    final MicroClassRecordFragment fragment;

    RecordMaterialLoadListener(MicroClassRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        fragment.recordView.addImage(bm);
    }
}
