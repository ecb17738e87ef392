/*
 * Writes the chosen gender into the profile being edited: "1" when the rdmale button is checked,
 * and "0" for any other checked id.
 */
package com.quanelia.youshi.fragment;

import android.widget.RadioGroup;

import com.velbetor.youshi.R;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ProfileEditFragment fragment;

    GenderCheckedListener(ProfileEditFragment profileEditFragment) {
        fragment = profileEditFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        fragment.friendInfo.gender = String.valueOf((checkedId == R.id.rdmale) ? 1 : 0);
    }
}
