/*
 * Shows the Volley error's text as a toast when loading the certification pictures fails.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class PicsErrorListener implements Response.ErrorListener {
    final AuthenPicsFragment fragment;

    PicsErrorListener(AuthenPicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // showToast shows nothing once the fragment has no activity.
        this.fragment.showToast(error.toString());
    }
}
