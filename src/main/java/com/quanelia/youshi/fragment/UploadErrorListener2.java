/*
 * Reports a failed question upload with a toast, after closing the progress dialog that
 * uploadQuestion opened.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class UploadErrorListener2 implements Response.ErrorListener {
  final QuestionUploadFragment fragment;
  final ProgressDialog progressDialog;

  UploadErrorListener2(QuestionUploadFragment fragment, ProgressDialog progressDialog) {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    // Dismissed first so the dialog does not stay on screen after a failure.
    progressDialog.dismiss();
    Toast.makeText(fragment.getContext(),
                   R.string.uploadFailed, Toast.LENGTH_SHORT).show();
  }
}
