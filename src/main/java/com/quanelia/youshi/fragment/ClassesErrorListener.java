/*
 * Volley error callback for the course-type request sent by TeachClassesFragment.loadCatalog; a
 * failure leaves the fragment unchanged.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ClassesErrorListener implements Response.ErrorListener {
    final TeachClassesFragment owner;
    ClassesErrorListener(TeachClassesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
