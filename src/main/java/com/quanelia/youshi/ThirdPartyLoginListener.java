/*
 * Receives the user id returned by a third-party login request and either signs the user in or
 * reports failure. A positive id is stored as the device's account, the message and group services
 * are started, and the main screen replaces the account screen. Any other id shows a toast and
 * clears the progress view.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.AndroidAccountUtil;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.InputView;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

class ThirdPartyLoginListener implements Response.Listener {

	final AccountActivity activity;
	final InputView progress;

	ThirdPartyLoginListener(AccountActivity activity, InputView progress) {
		this.activity = activity;
		this.progress = progress;
	}

	public void onUserIdReceived(Integer userId) {

		if (userId > 0) {
			Bundle userData = new Bundle();
			userData.putString(ZenoAccountKey.USER_ID.name(),
					String.valueOf(userId));
			// NEED_AUTH is stored as the string false in the account bundle, next to the id, which
			// is also kept as a string.
			userData.putString(ZenoAccountKey.NEED_AUTH.name(), "false");
			ZenoAccount account = new ZenoAccount(String.valueOf(userId), "",
					userData);
			AccountStoreImpl.newInstance(activity).saveAccount(account);
			AndroidAccountUtil.setupAccount(activity);
			activity.startService(new Intent(activity, MessageService.class));
			activity.startService(new Intent(activity, GroupService.class));
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} else {

			Toast.makeText(activity, R.string.sync_third_part_account_failed,
					Toast.LENGTH_LONG).show();
			progress.clear();
		}
	}

	@Override
	public void onResponse(Object response) {
		// The response object is cast to Integer, so the request must deliver the id in that form.
		onUserIdReceived((Integer) response);

	}
}
