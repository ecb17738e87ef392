/*
 * Handles the point balance returned after a point-spinner pick. It stores the balance on the
 * fragment, shows it, and undoes the pick when the pick costs more than the balance.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class GradePointSuccessListener implements Response.Listener {
  final PointSpinnerListener parent;
  final int gradeIndex;

  GradePointSuccessListener(PointSpinnerListener parent, int gradeIndex) {
    this.parent = parent;
    this.gradeIndex = gradeIndex;
  }

  @Override
  public void onResponse(Object o) {
    applyPoints((String) o);
  }

  public void applyPoints(String o) {
    parent.fragment.pointValue = o;
    parent.fragment.pointView.setText(parent.fragment.getString(R.string.account_default_point_format,
                                                             parent.fragment.pointValue));
    // Each spinner position costs five points, so position 4 costs 20. A balance of 12 shows the
    // toast and resets the spinner to position 0, which PointSpinnerListener ignores.
    if (gradeIndex * 5 > Integer.parseInt(parent.fragment.pointValue)) {
      Toast.makeText(parent.fragment.getContext(), R.string.error_point, Toast.LENGTH_SHORT).show();
      parent.fragment.pointSpinner.setSelection(0);
    }
  }
}
