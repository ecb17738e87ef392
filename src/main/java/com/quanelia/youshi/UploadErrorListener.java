/*
 * Reacts to a Volley request error on behalf of the given activity, holding only the activity and
 * progress dialog passed to its constructor.
 */
package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

/**
 * A failed answer upload closes the dialog and shows a short toast.
 */
class UploadErrorListener implements Response.ErrorListener {
    final MicroExplanationDetailActivity activity;
    final ProgressDialog dialog;

    UploadErrorListener(MicroExplanationDetailActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The dismiss happens only while the dialog is showing, so a dialog already closed
        // elsewhere is left as it is.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The activity serves as the toast's Context.
        Toast.makeText(activity, R.string.uploadFailed, Toast.LENGTH_SHORT).show();
    }
}
