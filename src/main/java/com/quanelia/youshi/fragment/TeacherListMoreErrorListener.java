package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed later page leaves the items and pageSize unchanged, and is requested again at the next
 * bottom.
 */
class TeacherListMoreErrorListener implements Response.ErrorListener {

    final FindTeacherFragment fragment;

    TeacherListMoreErrorListener(FindTeacherFragment findTeacherFragment) {
        fragment = findTeacherFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.setListShown(true);
        fragment.currentPage--;
        fragment.previousItemCount = 0;
    }
}
