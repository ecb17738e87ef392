/*
 * Handles the reply to a code request. The dialog is hidden in every case. A body of exactly "1"
 * disables the code button and starts the countdown. Any other body re-enables the button and
 * shows an error toast.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class VcodeResponseListener implements Response.Listener<String>{
    final ForgotPasswordFragment fragment;
    VcodeResponseListener(ForgotPasswordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onResponse(String response) {
        onVcodeResult(response);
    }

    public void onVcodeResult(String response){
        fragment.showProgress(false, -1);
        if(TextUtils.equals(String.valueOf(1), response)) {
            fragment.vcodeButton.setEnabled(false);
            // Running the task directly makes the first tick appear at once (59 seconds left). The
            // task posts every later tick itself.
            fragment.countdownTask.run();
        } else {
            fragment.vcodeButton.setEnabled(true);
            Toast.makeText(fragment.getActivity(), R.string.error_get_vcode, Toast.LENGTH_SHORT).show();
        }
    }
}
