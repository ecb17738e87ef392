/*
 * Handles the save response from TeachClassesFragment.onClick; the server's Boolean answer picks
 * between the success toast and the failure toast.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class EditSucceedListener implements Response.Listener<Boolean> {
    final TeachClassesFragment owner;
    EditSucceedListener(TeachClassesFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onResponse(Boolean result) {
        if (result.booleanValue()) {
            Toast.makeText(owner.getActivity(),owner.getString(R.string.edit_succeed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.getActivity(),owner.getString(R.string.edit_failed), Toast.LENGTH_SHORT).show();
        }

    }
}
