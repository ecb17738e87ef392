/*
 * Receives the balance fetched at submit time, stores and shows it, then uploads the question only
 * when the cost is covered.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class SubmitPointSuccessListener implements Response.Listener<String> {
  final QuestionUploadFragment fragment;
  final int pointCost;
  /**
   * Holds the "0" or "1" picture flag that submitQuestion passes in, which uploadQuestion uses as
   * the status value.
   */
  final String subjectId;
  final String description;

  SubmitPointSuccessListener(QuestionUploadFragment fragment, int pointCost, String subjectId,
                             String description) {
    this.fragment = fragment;
    this.pointCost = pointCost;
    this.subjectId = subjectId;
    this.description = description;
  }

  @Override
  public void onResponse(String s) {
    checkPointsAndUpload(s);
  }

  public void checkPointsAndUpload(String o) {
    fragment.pointValue = o;
    fragment.pointView.setText(
        fragment.getString(R.string.account_default_point_format,
                              fragment.pointValue));
    // A cost equal to the balance is allowed. A cost of 15 against 15 uploads, while 20 against 15
    // only shows the toast.
    if (pointCost > Integer.parseInt(fragment.pointValue)) {
      Toast.makeText(fragment.getContext(), R.string.error_point,
                     Toast.LENGTH_SHORT).show();
    } else {
      fragment.uploadQuestion(subjectId, pointCost, description);
    }
  }
}
