/*
 * Shows a network-error toast when the initial point lookup fails. The cached or zero balance set
 * in onViewCreated stays on screen.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class UserPointErrorListener implements Response.ErrorListener {
  final QuestionUploadFragment fragment;

  UserPointErrorListener(QuestionUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast.makeText(fragment.getActivity(), R.string.netword_error, Toast.LENGTH_SHORT).show();
  }
}
