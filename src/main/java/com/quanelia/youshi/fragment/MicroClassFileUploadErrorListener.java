/*
 * Handles a failed upload of a zipped micro class by hiding the fragment's progress dialog and
 * showing an upload-failed toast.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class MicroClassFileUploadErrorListener implements Response.ErrorListener {
    final MicroclassUploadFragment fragment;

    MicroClassFileUploadErrorListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Passing false only dismisses the dialog. The message argument is used only when this
        // call is the one that creates it.
        this.fragment.showProgress(this.fragment.getString(R.string.action_uploading), false);
        Toast.makeText(this.fragment.getActivity(), R.string.action_upload_failed, Toast.LENGTH_SHORT).show();
    }
}
