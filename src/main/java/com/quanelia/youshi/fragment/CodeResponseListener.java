/*
 * Handles the server's reply to a verification-code request for BindMobileFragment: it hides
 * progress, then either disables the button and starts the countdown, or re-enables it with an
 * error toast.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class CodeResponseListener implements Response.Listener<String>{

    final BindMobileFragment fragment;

    CodeResponseListener(BindMobileFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        onCodeResult(response);
    }

    public void onCodeResult(String response){
        fragment.showProgress(false, -1);
        // Only the exact body "1" counts as success; anything else, including null, takes the
        // failure path.
        if (TextUtils.equals(String.valueOf(1), response)) {
            fragment.getVcodeButton.setEnabled(false);
            fragment.countdownRunnable.run();
        } else {
            fragment.getVcodeButton.setEnabled(true);
            Toast.makeText(fragment.getActivity(), R.string.error_get_vcode, Toast.LENGTH_SHORT).show();
        }
    }
}
