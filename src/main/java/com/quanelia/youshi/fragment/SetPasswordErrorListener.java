/*
 * Volley error callback for the set-new-password request: it closes the fragment's progress dialog
 * and shows a short network-error toast, so the form stays filled in for another try.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class SetPasswordErrorListener
        implements Response.ErrorListener {
    final SetPasswordFragment fragment;

    SetPasswordErrorListener(SetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showProgress(false);
        Toast.makeText(fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
