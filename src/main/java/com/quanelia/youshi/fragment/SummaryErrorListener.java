/*
 * Error listener for the teacher summary request. It does nothing, so after a failure the summary
 * views keep their layout contents.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SummaryErrorListener implements Response.ErrorListener {
    final TeacherSummaryFragment owner;

    SummaryErrorListener(TeacherSummaryFragment teacherSummaryFragment) {
        owner = teacherSummaryFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}
