/*
 * Handles a failed upload of a micro class file given by path by dismissing the fragment's
 * progress dialog and showing an upload-failed toast. The activity is left open.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

/**
 * Holds the upload fragment whose dialog and activity this listener uses.
 */
class SingleFileUploadErrorListener implements Response.ErrorListener {
    final MicroclassUploadFragment fragment;

    SingleFileUploadErrorListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message matters only if this call is the one that creates the dialog.
        this.fragment.showProgress(this.fragment.getString(R.string.action_uploading), false);
        Toast.makeText(this.fragment.getActivity(), R.string.action_upload_failed, Toast.LENGTH_SHORT).show();
    }
}
