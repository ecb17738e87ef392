package com.quanelia.youshi;

import android.content.DialogInterface;

import com.velbetor.youshi.lib.util.RequestManager;

/**
 * Cancelling the upload dialog drops the upload request, which is tagged with the activity class.
 */
class UploadCancelListener implements DialogInterface.OnCancelListener {
    final MicroExplanationDetailActivity activity;

    UploadCancelListener(MicroExplanationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        RequestManager.getInstance(activity).getRequestQueue().cancelAll(MicroExplanationDetailActivity.class);
    }
}
