/*
 * Last step of a password reset, where the user picks a new password for an account confirmed with
 * a verification code. newInstance packs the account name and code into the arguments, and
 * onViewCreated copies them into package fields. The floating button's onClick validates both
 * fields, then queues a setNewPassword request tagged with this class. SetPasswordSuccessListener
 * reads the same fields to send a follow-up changeLwPassword request, and onStop cancels the
 * tagged request and closes the dialog.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.BaseActivity;

public class SetPasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys; newInstance writes them and onViewCreated reads them, so both sides must use
     * these constants.
     */
    public static final String EXTRA_ACCOUNT_NAME = "com.quanelia.youshi.fragment.SetPassWordFragment.EXTRA_ACCOUNT_NAME";
    public static final String EXTRA_ACCOUNT_VCODE = "com.quanelia.youshi.fragment.SetPassWordFragment.EXTRA_ACCOUNT_VCODE";

    private EditText newPasswordEdit;
    private EditText rePasswordEdit;
    private ProgressDialog progressDialog;
    /**
     * Filled in onViewCreated from the arguments and read by onClick and by
     * SetPasswordSuccessListener.
     */
    String accountName;
    String verifyCode;

    public SetPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this rather than the empty constructor: onViewCreated calls getArguments().getString,
     * which needs a non-null arguments bundle.
     */
    public static SetPasswordFragment newInstance(String accountName, String verifyCode) {
        SetPasswordFragment setPasswordFragment = new SetPasswordFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCOUNT_NAME, accountName);
        bundle.putString(EXTRA_ACCOUNT_VCODE, verifyCode);
        setPasswordFragment.setArguments(bundle);
        return setPasswordFragment;
    }

    /**
     * Shows a new non-cancelable dialog if none is visible, otherwise dismisses the visible one;
     * only a response, an error or onStop closes it.
     */
    final void showProgress(boolean visible) {
        if (visible && (progressDialog == null || !progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(this.getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(this.getResources().getString(R.string.action_findpass_uploading));
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For a BaseActivity host, syncUi is enabled and given the set-password title; any other
        // host is left as is.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).syncUi.setEnabled(true);
            ((BaseActivity) context).syncUi.setText(getString(R.string.action_setpass_title));
        }
    }

    @Override
    public void onClick(View v) {
        // Reset errors.
        newPasswordEdit.setError(null);
        rePasswordEdit.setError(null);
        // Store values at the time of the attempt.
        String newPassword = newPasswordEdit.getText().toString();
        String repassword = rePasswordEdit.getText().toString();
        // Checks run in the order new, then repeat; each is skipped once cancel is true, so only
        // the first failing field shows an error.
        boolean cancel = false;
        View focusView = null;

        if (!cancel) {
            if (TextUtils.isEmpty(newPassword)) {
                newPasswordEdit.setError(getString(R.string.error_field_required));
                focusView = newPasswordEdit;
                cancel = true;
            }
        }
        if (!cancel) {
            // Accepted length is 6 to 16 inclusive: 5 or 17 characters fail, while 6 and 16 pass.
            if (newPassword.length() < 6 || newPassword.length() > 16) {
                newPasswordEdit.setError(getString(R.string.error_invalid_password));
                focusView = newPasswordEdit;
                cancel = true;
            }
        }

        if (!cancel) {
            if (TextUtils.isEmpty(repassword)) {
                rePasswordEdit.setError(getString(R.string.error_field_required));
                focusView = rePasswordEdit;
                cancel = true;
            }
        }
        if (!cancel) {
            if (repassword.length() < 6 || repassword.length() > 16) {
                rePasswordEdit.setError(getString(R.string.error_invalid_password));
                focusView = rePasswordEdit;
                cancel = true;
            }
        }
        if (!cancel) {
            // Reached only when both fields passed their own checks, so a mismatch is the last
            // possible failure.
            if (!TextUtils.equals(newPassword, repassword)) {
                rePasswordEdit.setError(getString(R.string.error_two_password));
                focusView = rePasswordEdit;
                cancel = true;
            }
        }
        if (cancel) {
            // There was an error; don't attempt reset and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            showProgress(true);
            // repassword equals newPassword here, so digesting either gives the same value. The
            // request carries only the digest, while the plain text goes to the success listener
            // for its follow-up request.
            String passWord = Md5Util.digestString(repassword);
            Request request = CommonWebClient.setNewPassword(verifyCode, accountName, passWord, new SetPasswordSuccessListener(this, repassword), new SetPasswordErrorListener(this));
            request.setTag(SetPasswordFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_new_password, container, false);
        newPasswordEdit = (EditText) view.findViewById(R.id.edit_password);
        rePasswordEdit = (EditText) view.findViewById(R.id.edit_repassword);
        // Submitting happens only through this button, and this fragment is its click listener.
        view.findViewById(R.id.floatingActionButton).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling by tag keeps the listeners from running after the screen stops; then any open
        // dialog is closed.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(SetPasswordFragment.class);
        showProgress(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, before the user can press the button.
        accountName = getArguments().getString(EXTRA_ACCOUNT_NAME);
        verifyCode = getArguments().getString(EXTRA_ACCOUNT_VCODE);
    }

}
