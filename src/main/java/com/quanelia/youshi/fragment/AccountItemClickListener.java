/*
 * Fills the login form's password when the user picks a name from the account dropdown. It looks
 * the name up among the accounts returned by AccountStoreImpl and copies that account's stored
 * password from AccountManager.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final LoginFragment fragment;
	final AccountManager accountManager;

	AccountItemClickListener(LoginFragment loginFragment,
			AccountManager accountManager) {
		this.fragment = loginFragment;
		this.accountManager = accountManager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dropdown adapter holds plain account-name strings, so the picked item is cast to
		// String. If no stored account has that name, the password field is left as it was.
		String other = (String) parent.getItemAtPosition(position);
		for (Account acc : AccountStoreImpl.newInstance(fragment.getActivity())
				.getAccounts()) {
			if (TextUtils.equals(other, acc.name)) {
				String pwd = accountManager.getPassword(acc);
				fragment.passwordInput.setText(pwd);
				return;
			}
		}
	}
}
