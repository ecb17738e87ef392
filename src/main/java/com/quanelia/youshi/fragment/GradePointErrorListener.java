/*
 * Shows a short network-error toast when the point lookup started by a point-spinner pick fails.
 * The spinner selection stays as it is.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class GradePointErrorListener implements Response.ErrorListener {
  final PointSpinnerListener parent;

  GradePointErrorListener(PointSpinnerListener parent) {
    this.parent = parent;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast.makeText(parent.fragment.getContext(), R.string.netword_error, Toast.LENGTH_SHORT)
        .show();
  }
}
