/*
 * Volley error callback for the change-password request: it closes the fragment's progress dialog
 * and shows a short network-error toast, leaving the form as typed so the user can try again.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class ChangePasswordErrorListener
        implements Response.ErrorListener {
    final ChangePasswordFragment fragment;

    ChangePasswordErrorListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showProgress(false);
        Toast.makeText(fragment.getActivity(), R.string.netword_error, Toast.LENGTH_SHORT).show();
    }
}
