/*
 * Records the class picked in a spinner into the edit fragment's friendInfo, so that a later save
 * sends it to the server.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

class ClassSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ProfileEditFragment fragment;

    ClassSpinnerListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions start at zero but class ids start at one, so picking position 2 stores classId
        // "3".
        fragment.friendInfo.classId = String.valueOf(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
