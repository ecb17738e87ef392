/*
 * On a failed code check, hides the progress dialog and shows a network-error toast. The form
 * stays as it was, so the user can resubmit.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class VerifyCodeErrorListener implements Response.ErrorListener{
    final ForgotPasswordFragment fragment;
    VerifyCodeErrorListener(ForgotPasswordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.showProgress(false, -1);
        Toast.makeText(fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
