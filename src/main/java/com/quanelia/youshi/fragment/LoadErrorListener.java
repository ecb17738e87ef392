/*
 * Error callback for BigDetectionFragment's requests: any Volley failure, whatever its cause, puts
 * the fragment into its error content state, and the error details go unused.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.VolleyError;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

class LoadErrorListener implements com.android.volley.Response.ErrorListener {
    final BigDetectionFragment owner;

    LoadErrorListener(BigDetectionFragment bigDetectionFragment) {
        owner = bigDetectionFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        owner.setContentType(ContentType.Error);
    }
}
