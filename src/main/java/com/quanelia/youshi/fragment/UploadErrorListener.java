/*
 * Volley error listener for the avatar upload; it shows a short upload-failed toast in the
 * activity of the task's fragment and ignores the error itself.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class UploadErrorListener implements Response.ErrorListener {

    final AvatarUploadTask task;

    UploadErrorListener(final AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(task.fragment.getActivity(),
                R.string.uploadFailed, Toast.LENGTH_SHORT).show();
    }
}
