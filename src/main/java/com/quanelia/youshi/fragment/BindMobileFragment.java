/*
 * Binds a phone number to the signed-in account in two steps: the user asks for a verification
 * code, then submits the number with the code. Both actions check the phone field first, show a
 * blocking progress dialog and queue a Volley request tagged with this class, and separate
 * listener classes handle the results. onStop cancels queued requests with that tag and hides the
 * dialog.
 */
package com.quanelia.youshi.fragment;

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
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindMobileFragment extends Fragment implements View.OnClickListener {
    private EditText phoneInput, codeInput;
    private Button commitButton;
    Button getVcodeButton;
    private ProgressDialog progressDialog;
    /**
     * Set back to 0 at the start of each code request, before any checks.
     */
    int sendCount = 0;
    /**
     * Built once per fragment with a reference to it; onDestroyView removes it from the code
     * button's queue.
     */
    Runnable countdownRunnable = new CountdownTask(this);

    /**
     * Checks run in order: phone empty, phone format, code empty; the first failure sets cancel,
     * skips the later checks and picks the field that gets focus.
     */
    private void bindMobile() {

        phoneInput.setError(null);
        String phone = phoneInput.getText().toString();
        String vcode = codeInput.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        }

        if (!cancel && !isValidMobile(phone)) {
            phoneInput.setError(getString(R.string.error_invalid_email));
            focusView = phoneInput;
            cancel = true;
        }


        if (!cancel) {
            if (TextUtils.isEmpty(vcode)) {
                codeInput.setError(getString(R.string.error_field_required));
                focusView = codeInput;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            // CommitBindListener gets the typed phone so it can store that number once the code is
            // accepted; CodeErrorListener handles request failures.
            showProgress(true, R.string.bind_mobile);
            Request request = CommonWebClient.applyVerifyCode(phone, vcode,
                    new CommitBindListener(this, phone),
                    new CodeErrorListener(this));

            // The class tag lets onStop cancel this request along with the follow-up one that
            // CommitBindListener queues.
            request.setTag(BindMobileFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }

    }

    /**
     * Creates a new non-cancelable dialog when show is true and none is showing; otherwise
     * dismisses any showing dialog. So a call with show true while a dialog is up dismisses it,
     * and resid is read only when a dialog is created, so hide calls may pass any value.
     */
    final void showProgress(boolean show, int resid) {
        if (show && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(resid));
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Accepts exactly 11 digits where the first is 1, such as a 1 followed by ten digits; spaces,
     * a plus sign or a country prefix make the match fail.
     */
    private boolean isValidMobile(String phone) {
        Pattern pattern = Pattern.compile("^1[0-9]\\d{9}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Runs the same phone checks as bindMobile but ignores the code field; when they pass it asks
     * the server to send a code to the number.
     */
    private void requestVcode() {

        // Reset errors.
        sendCount = 0;
        phoneInput.setError(null);

        String phone = phoneInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid phone number.
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.error_field_required));
            focusView = phoneInput;
            cancel = true;
        }

        if (!cancel && !isValidMobile(phone)) {
            phoneInput.setError(getString(R.string.error_invalid_email));
            focusView = phoneInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with the error.
            focusView.requestFocus();
        } else {
            showProgress(true, R.string.action_findpass_gettingvcode);

            Request request = CommonWebClient.issueVerifyCode(phone,
                    new CodeResponseListener(this),
                    new CodeRequestErrorListener(this));

            request.setTag(BindMobileFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVcode_btn:
                requestVcode();
                break;
            case R.id.commitBtn:
                bindMobile();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the password-recovery layout; onViewCreated swaps in the binding hint and button
        // text.
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onDestroyView() {
        // The countdown is posted on this button, so it is removed before the view goes away.
        getVcodeButton.removeCallbacks(countdownRunnable);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops queued requests tagged with this class so their listeners do not run after the
        // stop; the resid 0 is ignored when hiding.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(BindMobileFragment.class);
        showProgress(false, 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = (EditText) view.findViewById(R.id.find_user_pass_email);
        phoneInput.setHint(R.string.action_bind_mobile_hint);
        codeInput = (EditText) view.findViewById(R.id.find_user_pass_vcode);
        getVcodeButton = (Button) view.findViewById(R.id.getVcode_btn);
        commitButton = (Button) view.findViewById(R.id.commitBtn);
        commitButton.setText(R.string.bind_mobile);
        getVcodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

}
