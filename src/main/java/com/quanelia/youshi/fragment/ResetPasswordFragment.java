/*
 * Runs a password change for the signed-in account. The user enters the old password, a new
 * password and a confirmation, and submit() checks them in a fixed order, stopping at the first
 * failure. When every check passes, it shows a blocking progress dialog and stores the new
 * password in newPassword. It then sends the account id, the account name and the hashes of both
 * passwords through a ZenoWebClient whose replies go to a ResetPasswordCallback built around this
 * fragment. submit() relies on onCreateView having run first, because the three fields are only
 * assigned there.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.login.FileMd5Helper;
import com.quanelia.zenolib.soap.SoapResponseListener;
import com.quanelia.zenolib.soap.ZenoWebClient;

public class ResetPasswordFragment extends Fragment{
	private EditText oldPasswordEditText;
	private EditText passwordEditText;
	private EditText repasswordEditText;
	private ProgressDialog progressDialog;
	/**
	 * With true and no dialog on screen, builds a fresh dialog that neither the back key nor an
	 * outside touch can close, so it stays up until this method dismisses it; with false,
	 * dismisses any dialog that is showing.
	 */
	private void showProgress(boolean progress) {
		if (progress && (progressDialog == null || !progressDialog.isShowing())) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources().getString(
					R.string.action_findpass_uploading));
			progressDialog.show();
		} else if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_userpass, container, false);
		oldPasswordEditText =(EditText) view.findViewById(R.id.edit_old_password);
		passwordEditText =(EditText) view.findViewById(R.id.edit_password);
		repasswordEditText =(EditText) view.findViewById(R.id.edit_repassword);
		return view;
	}
	/**
	 * Stays null until the first valid submit, and the guard in submit() then blocks any later
	 * request from this fragment.
	 */
	ZenoWebClient webClient;
	public void submit() {
		// Clears earlier error marks so that only the failure found on this pass is shown.
		oldPasswordEditText.setError(null);
		passwordEditText.setError(null);
		repasswordEditText.setError(null);
		String oldPassword = oldPasswordEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String repassword = repasswordEditText.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// Each check below runs only if every earlier one passed, so at most one field gets an
		// error and focusView always names that field whenever cancel is true.
		if (TextUtils.isEmpty(oldPassword)) {
			oldPasswordEditText.setError(getString(R.string.error_field_required));
			focusView = oldPasswordEditText;
			cancel = true;
		}
		if (!cancel) {
			if (TextUtils.isEmpty(password)) {
				passwordEditText.setError(getString(R.string.error_field_required));
				focusView = passwordEditText;
				cancel = true;
			}
		}
		if (!cancel) {
			// The allowed length is 6 to 16 characters inclusive, so "abcde" (5) is rejected and a
			// 16-character password is accepted.
			if (password.length() < 6 || password.length() > 16) {
				passwordEditText.setError(getString(R.string.error_invalid_password));
				focusView = passwordEditText;
				cancel = true;
			}
		}
		if (!cancel) {
			// A new password equal to the old one is refused before the confirmation field is even
			// looked at.
			if (TextUtils.equals(password,oldPassword)) {
				passwordEditText.setError(getString(R.string.error_same_two_password));
				focusView = passwordEditText;
				cancel = true;
			}
		}
		if (!cancel) {
			if (TextUtils.isEmpty(repassword)) {
				repasswordEditText.setError(getString(R.string.error_field_required));
				focusView = repasswordEditText;
				cancel = true;
			}
		}
		if (!cancel) {
			if (repassword.length() < 6 || repassword.length() > 16) {
				repasswordEditText.setError(getString(R.string.error_invalid_password));
				focusView = repasswordEditText;
				cancel = true;
			}
		}
		if (!cancel) {
			// The confirmation gets its own empty and length checks first, so this mismatch error
			// only appears once the confirmation is itself well formed.
			if (!TextUtils.equals(password, repassword)) {
				repasswordEditText.setError(getString(R.string.error_two_password));
				focusView = repasswordEditText;
				cancel = true;
			}
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			if(webClient==null){
				showProgress(true);
				// Stored in a field of this fragment, in the same package as
				// ResetPasswordCallback, before the request is sent.
				newPassword=password;
				webClient = ZenoWebClient.newInstance().setCallback(callback);
				// Plain passwords never leave the device here; both go through FileMd5Helper.hash
				// before being passed with the current account's id and name.
				webClient.resetUserPassword(AccountManager2.get(getActivity()).getCurrentAccount().getAccountId(),
						AccountManager2.get(getActivity()).getCurrentAccount().getAccountName(), FileMd5Helper.hash(oldPassword),
						FileMd5Helper.hash(password));
			}

		}
	}
	String newPassword;
	/**
	 * Created together with the fragment and handed this instance, so replies to the reset request
	 * come back to the fragment that sent it.
	 */
	SoapResponseListener callback = new ResetPasswordCallback(this);



}
