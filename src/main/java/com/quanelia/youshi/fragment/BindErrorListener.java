/*
 * Volley error callback for the bind submission, reached through the CommitBindListener's owner
 * fragment.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class BindErrorListener implements Response.ErrorListener {

    final CommitBindListener fragment;

    BindErrorListener(CommitBindListener fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Any error takes this path, whatever the VolleyError holds: the progress indicator goes
        // off, then a short network-error toast shows.
        fragment.owner.showProgress(false, -1);
        Toast.makeText(fragment.owner.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
