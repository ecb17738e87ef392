/*
 * When the first page fails, the list is revealed with no items, so the fragment's empty text
 * shows in place of the loading state.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TeacherListErrorListener implements Response.ErrorListener {

    final FindTeacherFragment fragment;

    TeacherListErrorListener(FindTeacherFragment findTeacherFragment) {
        fragment = findTeacherFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.setListShown(true);
    }

}
