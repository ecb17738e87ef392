/*
 * Success listener for the teacher summary request. It forwards the parsed TeacherInfo to the
 * owning fragment's bindSummary, which fills the summary views.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.TeacherInfo;

class SummaryResponseListener implements Response.Listener<TeacherInfo> {
    final TeacherSummaryFragment owner;

    SummaryResponseListener(TeacherSummaryFragment teacherSummaryFragment) {
        owner = teacherSummaryFragment;
    }

    public void onSummaryLoaded(TeacherInfo teacherInfo) {
        owner.bindSummary(teacherInfo);
    }

    @Override
    public void onResponse(TeacherInfo teacherInfo) {
        onSummaryLoaded(teacherInfo);
    }
}
