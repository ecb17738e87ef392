/*
 * Handles a failed Volley request for BindMobileFragment. Progress is hidden first, then a short
 * network-error toast appears; the VolleyError itself is never read.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class CodeRequestErrorListener implements Response.ErrorListener {

    final BindMobileFragment fragment;

    CodeRequestErrorListener(BindMobileFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showProgress(false, -1);
        Toast.makeText(fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
