/*
 * Error listener for the intro save request. It ignores the error, so a failed save shows no
 * message.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SaveErrorListener implements Response.ErrorListener {
    final TeacherSummaryFragment owner;

    SaveErrorListener(TeacherSummaryFragment teacherSummaryFragment) {
        owner = teacherSummaryFragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

}
