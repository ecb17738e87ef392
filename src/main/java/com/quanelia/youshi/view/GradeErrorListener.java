package com.quanelia.youshi.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GradeErrorListener implements Response.ErrorListener {
    final GradeAdapter adapter;

    GradeErrorListener(GradeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Failures are ignored. The subject list keeps its previous contents.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
