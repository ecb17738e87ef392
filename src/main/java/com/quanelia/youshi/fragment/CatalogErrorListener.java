/*
 * Volley error callback passed to the teacher-subjects request in
 * TeachClassesFragment.loadClasses; it changes no state when that request fails.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CatalogErrorListener implements Response.ErrorListener {
    final TeachClassesFragment owner;

    CatalogErrorListener(TeachClassesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
