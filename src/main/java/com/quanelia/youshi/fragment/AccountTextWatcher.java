/*
 * Reacts to every edit of the account field by matching the whole text against stored account
 * names. On a match it fills in the password and loads that account's small avatar with Picasso;
 * otherwise it resets the avatar to the default image. Only afterTextChanged does any work.
 */
package com.quanelia.youshi.fragment;

import android.accounts.Account;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.squareup.picasso.Picasso;

class AccountTextWatcher implements TextWatcher {
	final LoginFragment fragment;

	AccountTextWatcher(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String account = editable.toString();
		for (Account acc : AccountStoreImpl.newInstance(fragment.getActivity())
				.getAccounts()) {
			if (TextUtils.equals(account, acc.name)) {
				String pwd = fragment.accountManager.getPassword(acc);
				fragment.passwordInput.setText(pwd);
				String avatarUrl = fragment.accountManager.getUserData(acc,
						ZenoAccountKey.SMALL_HEAD_PIC_PATH.name());
				// Any earlier avatar load is cancelled first, so a slower request for a name typed
				// before cannot overwrite this one. With an empty URL nothing new is loaded and
				// the view keeps its current image.
				Picasso.with(fragment.getContext()).cancelRequest(
						fragment.avatarView);
				if (!TextUtils.isEmpty(avatarUrl)) {
					Picasso.with(fragment.getContext()).load(avatarUrl)
							.error(R.drawable.ic_boy)
							.placeholder(R.drawable.ic_boy)
							.into(fragment.avatarView);
				}

				return;
			}
		}
		// Reached only when no stored name equals the text, which includes an empty field.
		Picasso.with(fragment.getContext()).cancelRequest(fragment.avatarView);
		fragment.avatarView.setImageResource(R.drawable.ic_boy);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
