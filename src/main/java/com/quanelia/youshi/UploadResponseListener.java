package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

/**
 * Reply of the answer upload: the dialog is closed, then success ("1" in the reply) reloads the
 * list so the new answer count shows.
 */
class UploadResponseListener implements Response.Listener {
    final MicroExplanationDetailActivity activity;
    final ProgressDialog dialog;

    UploadResponseListener(MicroExplanationDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        String result = response == null ? null : response.toString().trim();
        if (!TextUtils.isEmpty(result) && ("1".equals(result) || result.contains(">1<"))) {
            Toast.makeText(activity, R.string.uploadSucceed, Toast.LENGTH_SHORT).show();
            activity.onRetry();
        } else {
            Toast.makeText(activity, R.string.uploadFailed, Toast.LENGTH_SHORT).show();
        }
    }
}
