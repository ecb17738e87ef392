/*
 * Shows a short network-error toast when the initial subject list for grade 1 cannot be loaded.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class SubjectsErrorListener implements Response.ErrorListener {
    /**
     * The fragment supplies the activity used as the toast's context.
     */
    final MicroclassUploadFragment fragment;

    SubjectsErrorListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
