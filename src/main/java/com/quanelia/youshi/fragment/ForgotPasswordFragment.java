/*
 * Lets a user request a verification code for a phone number and then submit that number with the
 * code. Both paths check the phone field, show a progress dialog that can't be dismissed, and
 * queue a Volley request tagged with this class. Separate listener classes handle the replies:
 * they hide the dialog, then either start the 60-second countdown on the code button or open the
 * password-setting screen. onStop cancels all requests carrying the tag and hides the dialog. The
 * fields are bound in onViewCreated, so submit and requestVcode depend on the view existing.
 */
package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.BaseActivity;

import java.util.regex.Pattern;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener{
    private EditText emailEditText;
    private EditText vcodeEditText;
    /**
     * Package-visible because VcodeCountdownTask and VcodeResponseListener change its text and
     * enabled state directly.
     */
    Button vcodeButton;
    private Button commitButton;
    /**
     * At most one dialog is tracked; showProgress creates a new one only when none is showing.
     */
    private ProgressDialog progressDialog;

    public ForgotPasswordFragment(){}

    /**
     * Each check runs only if the earlier ones passed. focusView therefore ends up as the first
     * failing field, and only that field gets an error.
     */
    private void submit(){
        emailEditText.setError(null);
        boolean cancel = false;
        String email = emailEditText.getText().toString();
        String vcode = vcodeEditText.getText().toString();
        View focusView = null;

        if (TextUtils.isEmpty(email)){
            emailEditText.setError(getString(R.string.error_field_required));
            focusView = emailEditText;
            cancel = true;
        }
        // The emptiness check runs first, so a blank field reports "required" rather than
        // "invalid".
        if(!cancel && !isValidPhone(email)){
            emailEditText.setError(getString(R.string.error_invalid_email));
            focusView = emailEditText;
            cancel = true;
        }
        if(!cancel && TextUtils.isEmpty(vcode)){
            vcodeEditText.setError(getString(R.string.error_field_required));
            focusView = vcodeEditText;
            cancel = true;
        }
        if(cancel){
            focusView.requestFocus();
        }else {
            showProgress(true, R.string.action_findpass_commit);
            // The listener keeps the phone and code as they were at submit time, so it can pass
            // them to the next screen.
            Response.Listener<String> listener = new VerifyCodeSuccessListener(this, email, vcode);
            Response.ErrorListener errorListener = new VerifyCodeErrorListener(this);
            Request f = CommonWebClient.applyVerifyCode(email,vcode,listener,errorListener);
            // The class tag lets onStop cancel this request with a single cancelAll.
            f.setTag(ForgotPasswordFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(f);

        }
    }

    /**
     * Shows a new dialog only if isShow is true and no dialog is visible. Every other call
     * dismisses the visible dialog, including showProgress(true, ...) while one is already
     * showing. resId is read only when showing, which is why callers pass -1 to hide.
     */
    final void showProgress(boolean isShow, int resId) {
        if (isShow && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(resId));
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Accepts exactly 11 digits starting with 1. For example, "10000000000" matches, while a
     * 10-digit string or one starting with 2 fails.
     */
    private boolean isValidPhone(String email){
        return Pattern.compile("^1[0-9]\\d{9}$").matcher(email).matches();
    }

    /**
     * Seconds elapsed since the countdown began. VcodeCountdownTask advances it and requestVcode
     * resets it to 0.
     */
    int countdown = 0;
    /**
     * A single Runnable instance, so onDestroyView can remove pending posts of it by identity.
     */
    Runnable countdownTask = new VcodeCountdownTask(this);
    /**
     * Does the same phone checks as submit, but always focuses the phone field. A valid number
     * starts the code request, and VcodeResponseListener starts the countdown on success.
     */
    private void requestVcode(){
        countdown = 0;
        emailEditText.setError(null);
        boolean cancel = false;
        String email = emailEditText.getText().toString();
        //inspect the validation of email
        if(TextUtils.isEmpty(email)){
            emailEditText.setError(getString(R.string.error_field_required));
            cancel = true;
        }
        if(!cancel && !isValidPhone(email)){
            emailEditText.setError(getString(R.string.error_invalid_email));
            cancel = true;
        }

        if(cancel){
            emailEditText.requestFocus();
        }else{
            showProgress(true, R.string.action_findpass_gettingvcode);
            Response.Listener<String> listener = new VcodeResponseListener(this);
            Response.ErrorListener errorListener = new VcodeErrorListener(this);
            Request f = CommonWebClient.issueVerifyCode(email,listener, errorListener);
            f.setTag(ForgotPasswordFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(f);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title and Up button are set only when the host is a BaseActivity; other hosts are
        // left unchanged.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).syncUi.setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).syncUi.setTitle(getString(R.string.action_findpass_title));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.getVcode_btn:
                requestVcode();
                break;
            case R.id.commitBtn:
                submit();
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }
    @Override
    public void onDestroyView() {
        /*
        * stop the countdown if it is running
        * */
        vcodeButton.removeCallbacks(countdownTask);
        super.onDestroyView();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Volley does not deliver responses for cancelled requests, so no listener runs against
        // this stopped fragment.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ForgotPasswordFragment.class);
        // -1 is only a placeholder, because resId is ignored when hiding.
        showProgress(false, -1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText = (EditText)view.findViewById(R.id.find_user_pass_email);
        vcodeEditText = (EditText)view.findViewById(R.id.find_user_pass_vcode);
        vcodeButton = (Button)view.findViewById(R.id.getVcode_btn);
        commitButton = (Button)view.findViewById(R.id.commitBtn);
        // Both buttons share onClick, which picks the action by view id.
        vcodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

}
