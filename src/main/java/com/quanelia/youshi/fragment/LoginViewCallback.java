/*
 * Applies LoginPresenter's results to LoginFragment. A successful login opens MainActivity and
 * finishes the current activity. General failures become long toasts, while field failures set an
 * error on the matching input and focus it. showLoading disables the submit button and switches
 * the fragment between loading and normal content.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.login.LoginError;
import com.velbetor.youshi.lib.login.LoginView;
import com.velbetor.youshi.lib.login.LoginView.LOGIN_ERROR;
import com.quanelia.youshi.MainActivity;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

class LoginViewCallback implements LoginView {
	final LoginFragment fragment;

	LoginViewCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoginSuccess() {
		// The result can arrive after the fragment has left its activity, and without this check
		// getActivity would return null.
		if (fragment.isAdded()) {
			fragment.getActivity().startActivity(
					new Intent(fragment.getActivity(), MainActivity.class));
			fragment.getActivity().finish();
		}
	}

	@Override
	public void showError(LoginError error) {
		// No toast is shown once the fragment has no activity. LoginError values not listed here
		// fall to default and show nothing.
		if (fragment.getActivity() != null) {
			switch (error) {
			case ADD_ACCOUNT_FAILED:
				Toast.makeText(fragment.getActivity(),
						R.string.add_account_failed, Toast.LENGTH_LONG).show();
				break;
			case AUTH_TIMEOUT:
				Toast.makeText(fragment.getActivity(), R.string.auth_timeout,
						Toast.LENGTH_LONG).show();
				break;
			case BAD_AUTH:
				Toast.makeText(fragment.getActivity(), R.string.bad_auth,
						Toast.LENGTH_LONG).show();
				break;
			case UNKNOWN:
				Toast.makeText(fragment.getActivity(),
						R.string.netword_error, Toast.LENGTH_LONG)
						.show();
				break;
			case BAD_NEW_USER:
				Toast.makeText(fragment.getActivity(), R.string.new_user_error,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void showUsernameError(LOGIN_ERROR error) {
		// Only EMPTY gets the empty-name text; every other LOGIN_ERROR value shows the
		// invalid-email message.
		fragment.accountInput.setError(fragment
				.getString(error == LOGIN_ERROR.EMPTY ? R.string.empty_name_error
						: R.string.error_invalid_email));
		fragment.accountInput.requestFocus();
	}

	@Override
	public void showPasswordError(LOGIN_ERROR error) {
		fragment.passwordInput.setError(fragment
				.getString(error == LOGIN_ERROR.EMPTY ? R.string.empty_password_error
						: R.string.error_invalid_password));
		fragment.passwordInput.requestFocus();

	}

	@Override
	public void showConfirmError(LOGIN_ERROR error) {
		switch (error) {
		case EMPTY:
			fragment.password2Input.setError(fragment
					.getString(R.string.empty_password_error));
			fragment.password2Input.requestFocus();
			break;
		// When the two passwords do not match, a short toast is shown instead of a field error.
		// This case falls through into default, which only breaks.
		case FORMAT_ERROR:
			Toast.makeText(fragment.getActivity(), R.string.error_two_password,
					Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}

	@Override
	public void showLoading(boolean is_loading) {
		// Disabling the button also blocks submission from the keyboard, because onEditorAction
		// checks isEnabled.
		fragment.submitButton.setEnabled(!is_loading);
		fragment.setContentType(is_loading ? ContentType.Loading
				: ContentType.Normal);
	}

	@Override
	public void showNameError(LOGIN_ERROR error) {
		// Any other LOGIN_ERROR value leaves the full-name field unchanged.
		switch (error) {
		case EMPTY:
			fragment.fullNameInput.setError(fragment
					.getString(R.string.error_fullname_empty));
			fragment.fullNameInput.requestFocus();
			break;
		case FORMAT_ERROR:
			fragment.fullNameInput.setError(fragment
					.getString(R.string.error_fullname_space));
			fragment.fullNameInput.requestFocus();
			break;
		}

	}

}
