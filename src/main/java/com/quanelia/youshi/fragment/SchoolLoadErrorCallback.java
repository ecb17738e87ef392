/*
 * When the school request fails, detaches the school spinner's selection listener so that its
 * current entry stops updating friendInfo. The adapter is left as it was.
 */
package com.quanelia.youshi.fragment;

import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolLoadErrorCallback implements Response.ErrorListener {
    final ProfileEditFragment fragment;
    final Spinner spinner;

    SchoolLoadErrorCallback(ProfileEditFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        spinner.setOnItemSelectedListener(null);
    }
}
