/*
 * Shows a network-error toast when the point lookup made at submit time fails. In that case the
 * question is not uploaded.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class SubmitErrorListener implements Response.ErrorListener {
  final QuestionUploadFragment fragment;

  SubmitErrorListener(QuestionUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast.makeText(fragment.getContext(), R.string.netword_error, Toast.LENGTH_SHORT)
        .show();
  }
}
