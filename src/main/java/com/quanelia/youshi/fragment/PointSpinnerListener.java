/*
 * Reacts to a point-spinner pick by asking the server for the user's points.
 * GradePointSuccessListener checks the pick against the returned balance, and
 * GradePointErrorListener reports a failure.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.velbetor.youshi.lib.request.xuewenbar.XueWenBarRequests;
import com.velbetor.youshi.lib.util.RequestManager;

class PointSpinnerListener implements AdapterView.OnItemSelectedListener {
  final QuestionUploadFragment fragment;

  PointSpinnerListener(QuestionUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // Position 0 costs nothing (0 × 5), so no request is sent. This also stops the reset to 0 done
    // by GradePointSuccessListener from starting another lookup.
    if (position != 0) {
      Request pointRequest = XueWenBarRequests.createPointRequest(
          fragment.accountManager.getDefaultAccountInfo().getUserId(),
          new GradePointSuccessListener(this, position),
          new GradePointErrorListener(this));
      // The class tag lets QuestionUploadFragment.onStop cancel this request together with the
      // fragment's other requests.
      pointRequest.setTag(QuestionUploadFragment.class);
      RequestManager.getInstance(fragment.getContext()).addToRequestQueue(pointRequest);
    }
  }

  @Override
  public void onNothingSelected(AdapterView parent) {

  }
}
