/*
 * Records the grade picked in a spinner into the edit fragment's friendInfo, so that a later save
 * sends it to the server.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

class GradeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProfileEditFragment fragment;

    GradeSpinnerListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at zero but grade ids start at one, so picking position 0 stores gradeId
        // "1".
        fragment.friendInfo.gradeId = String.valueOf(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
