/*
 * Volley error callback for SectionListFragment's section request. Any failure, whatever the
 * VolleyError, just switches the fragment's content type to Error without showing a message.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

class SectionsErrorListener implements Response.ErrorListener {

    final SectionListFragment fragment;

    SectionsErrorListener(SectionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError){
        fragment.setContentType(ContentType.Error);
    }
}
