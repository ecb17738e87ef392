/*
 * Success listener for the intro save request. On any response it shows the edit-succeeded toast
 * through the owning fragment, and it does not read the response text.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class SaveSuccessListener implements Response.Listener<String> {
    final TeacherSummaryFragment owner;

    SaveSuccessListener(TeacherSummaryFragment teacherSummaryFragment) {
        owner = teacherSummaryFragment;
    }

    @Override
    public void onResponse(String s) {
        showSaveSuccess(s);
    }

    public void showSaveSuccess(String s) {
        Toast.makeText(owner.getActivity(), owner.getString(R.string.edit_succeed), Toast.LENGTH_SHORT).show();
    }
}
