/*
 * Handles the reply to a code check. The dialog is always hidden first. A body of exactly "1"
 * shows a success toast and replaces the fragment_main container with SetPasswordFragment, passing
 * it the phone and code. That transaction is added to the back stack, so Back returns to this
 * form. Any other body shows a wrong-code toast.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class VerifyCodeSuccessListener implements Response.Listener<String>{
    final ForgotPasswordFragment fragment;
    /**
     * Captured when the request was sent, so later edits to the form fields don't change what the
     * next screen receives.
     */
    final String phone, vcode;
    VerifyCodeSuccessListener(ForgotPasswordFragment fragment,
                                     String phone, String vcode){
        this.fragment = fragment;
        this.phone = phone;
        this.vcode = vcode;
    }
    @Override
    public void onResponse(String response) {
        onVerifySuccess(response);
    }
    public void onVerifySuccess(String response) {
        fragment.showProgress(false, -1);
        if (TextUtils.equals(String.valueOf(1), response)) {
            Toast.makeText(fragment.getActivity(), R.string.uploadSucceed, Toast.LENGTH_SHORT).show();
            //go to next page: setting password
            fragment.getFragmentManager().beginTransaction()
                    .replace(com.velbetor.youshi.R.id.fragment_main, SetPasswordFragment.newInstance(phone,vcode))
                    .addToBackStack(null).commit();
        }
        else {
            Toast.makeText(fragment.getActivity(), R.string.error_vcode, Toast.LENGTH_SHORT).show();
        }
    }
}
