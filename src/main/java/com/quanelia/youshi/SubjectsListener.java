/*
 * Fills the big-subject spinner when the subjects request succeeds. The response is stored on the
 * activity, and its big course types are listed after an "all subjects" entry.
 */
package com.quanelia.youshi;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CourseTypeHandler;

class SubjectsListener implements Response.Listener {

  final FindTeacherActivity activity;

  SubjectsListener(FindTeacherActivity a) {
    this.activity = a;
  }

  public void onSubjectsLoaded(CourseTypeHandler result) {
    activity.subjectData = result;
    // Clearing first keeps a repeated response from duplicating entries.
    activity.cachedItems.clear();
    activity.cachedItems.add(activity.getString(R.string.all_subjects));
    for (int i = 0; i < activity.subjectData.bigCourseTypes.size(); ++i) {
      activity.cachedItems.add(activity.subjectData.bigCourseTypes.valueAt(i));
    }
    activity.setupSpinner(activity.bigSubjectSpinner, activity.cachedItems, 0);
    // The sub-subject spinner is filled for position 0, the "all subjects" entry.
    activity.populateSubjectSpinner(0);
    activity.bigSubjectSpinner.setOnItemSelectedListener(activity);
  }

  @Override
  public void onResponse(Object t) {
    // A response that is not a CourseTypeHandler throws ClassCastException here.
    onSubjectsLoaded((CourseTypeHandler) t);
  }
}
