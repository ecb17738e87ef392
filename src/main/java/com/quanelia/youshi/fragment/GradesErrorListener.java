/*
 * Shows a short network-error toast when the subject request started by a grade selection fails.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class GradesErrorListener implements Response.ErrorListener {
    final GradeSelectedListener selectListener;

    GradesErrorListener(GradeSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The fragment is reached through the GradeSelectedListener that created this listener.
        Toast.makeText(this.selectListener.fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
