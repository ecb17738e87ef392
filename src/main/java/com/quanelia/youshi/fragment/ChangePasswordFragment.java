/*
 * Screen where the signed-in user changes their password. attemptChangePassword checks the three
 * fields in a fixed order and stops at the first failure. If all pass, it MD5-digests the old and
 * new passwords and queues a reset request tagged with this class. The plain new password is kept
 * in a package field so ChangePasswordSuccessListener can store it once the server answers.
 * onCreateView must have run first, because it binds the fields and loads the default account;
 * onStop cancels any tagged request still pending and closes the dialog.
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
import android.widget.EditText;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class ChangePasswordFragment extends Fragment {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText rePasswordEdit;
    /**
     * Plain text of the last submitted new password; it is set just before the request is queued
     * and read by ChangePasswordSuccessListener.
     */
    String newPassword;

    /**
     * Default account from the account store, loaded in onCreateView; it supplies the user id and
     * account name for the request.
     */
    private ZenoAccount userInfo;
    private ProgressDialog progressDialog;

    public ChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Shows a new dialog when asked to and none is visible; otherwise it dismisses any visible
     * one. Both cancel flags are off, so only a response, an error or onStop closes it.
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

    public void attemptChangePassword() {
        // Reset errors.
        oldPasswordEdit.setError(null);
        newPasswordEdit.setError(null);
        rePasswordEdit.setError(null);
        // Store values at the time of the attempt.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String repassword = rePasswordEdit.getText().toString();
        // Each later check runs only while cancel is false, so at most one field gets an error:
        // the first failing one in the order old, new, repeat.
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(oldPassword)) {
            oldPasswordEdit.setError(getString(R.string.error_field_required));
            focusView = oldPasswordEdit;
            cancel = true;
        }
        if (!cancel) {
            if (TextUtils.isEmpty(newPassword)) {
                newPasswordEdit.setError(getString(R.string.error_field_required));
                focusView = newPasswordEdit;
                cancel = true;
            }
        }
        if (!cancel) {
            // Accepted length is 6 to 16 characters inclusive; for example "abc" (3) or a
            // 17-character entry fails here, while a 6-character one passes.
            if (newPassword.length() < 6 || newPassword.length() > 16) {
                newPasswordEdit.setError(getString(R.string.error_invalid_password));
                focusView = newPasswordEdit;
                cancel = true;
            }
        }
        if (!cancel) {
            // Submitting the current password as the new one is rejected before the repeat field
            // is looked at.
            if (TextUtils.equals(newPassword, oldPassword)) {
                newPasswordEdit.setError(getString(R.string.error_same_two_password));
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
            // Compared as exact strings, so a difference in letter case or a trailing space counts
            // as a mismatch.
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

            String userId = userInfo.getUserId();
            String accountName = userInfo.getAccountName();
            // The reset request carries only the digests of both passwords.
            String oldPsw = Md5Util.digestString(oldPassword);
            String passWord = Md5Util.digestString(newPassword);
            this.newPassword = newPassword;
            Request request = CommonWebClient.resetUserPassword(userId, accountName,
                    oldPsw, passWord, new ChangePasswordSuccessListener(this), new ChangePasswordErrorListener(this));
            // The class tag lets onStop cancel this request with one cancelAll call.
            request.setTag(ChangePasswordFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(request);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_userpass, container, false);
        oldPasswordEdit = (EditText) view.findViewById(R.id.edit_old_password);
        newPasswordEdit = (EditText) view.findViewById(R.id.edit_password);
        rePasswordEdit = (EditText) view.findViewById(R.id.edit_repassword);
        userInfo = AccountStoreImpl.newInstance(getContext()).getDefaultAccountInfo();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Volley does not deliver callbacks for cancelled requests, so no listener runs against a
        // stopped screen.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ChangePasswordFragment.class);
        showProgress(false);
    }


}
