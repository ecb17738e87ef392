/*
 * Shows the edit-failed toast when the save request from TeachClassesFragment.onClick fails in
 * Volley. EditSucceedListener shows the same text when the server answers false.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class EditFailedListener implements Response.ErrorListener {
    final TeachClassesFragment owner;
    EditFailedListener(TeachClassesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(owner.getActivity(),owner.getString(R.string.edit_failed),Toast.LENGTH_SHORT).show();
    }
}
