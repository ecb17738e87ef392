/*
 * Volley error callback for the subjects request; it does nothing with the error, and no activity
 * state changes.
 */
package com.quanelia.youshi;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubjectsErrorListener implements Response.ErrorListener {

  final FindTeacherActivity activity;

  SubjectsErrorListener(FindTeacherActivity a) {
    this.activity = a;
  }
  
  @Override
  public void onErrorResponse(VolleyError error) {
  
  }
}
