package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

/**
 * Finishes the ask flow when the server accepts the question.
 */
class UploadSuccessListener2 implements Response.Listener<String> {
  final QuestionUploadFragment fragment;
  final ProgressDialog progressDialog;

  /**
   * The balance left after the upload was paid, computed before sending.
   */
  final int points;

  UploadSuccessListener2(QuestionUploadFragment fragment, ProgressDialog progressDialog,
                        int points) {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
    this.points = points;
  }

  @Override
  public void onResponse(String s) {
    onUploadResult(s);
  }

  public void onUploadResult(String s) {
    progressDialog.dismiss();
    // The response body "1" means accepted. Any other body is treated as a failure.
    if ("1".equals(s)) {
      Bundle bundle = new Bundle();
      // Keeps the grade, subject and remaining points in the account so they are current after
      // this screen closes.
      bundle.putString(ZenoAccountKey.CHOOSE_GRADE_ID.name(),
                       fragment.gradeId);
      bundle.putString(ZenoAccountKey.POINT.name(), String.valueOf(points));
      bundle.putString(ZenoAccountKey.CHOOSE_SUBJECT_ID.name(),
                       fragment.subjectId);
      bundle.putString(ZenoAccountKey.CHOOSE_SUBJECT_NAME.name(),
                       fragment.subjectName);
      ZenoAccount account = fragment.accountManager.getDefaultAccountInfo();
      account.setData(bundle);
      fragment.accountManager.updateAccountInfo(account);
      // RESULT_OK tells the calling activity a question was posted.
      fragment.getActivity().setResult(Activity.RESULT_OK);
      fragment.getActivity().finish();
    } else {
      Toast.makeText(
          fragment.getContext(),
          R.string.uploadFailed, Toast.LENGTH_SHORT).show();
    }
  }
}
