/*
 * Volley error callback used with BindMobileFragment: on any request failure it turns the
 * fragment's progress indicator off and shows a short network-error toast, whatever the error.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class CodeErrorListener implements Response.ErrorListener {

    final BindMobileFragment fragment;

    CodeErrorListener(BindMobileFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showProgress(false, -1);
        Toast.makeText(fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
