/*
 * Takes the balance from the initial lookup, shows it on the fragment and saves it into the
 * default account's user data.
 */
package com.quanelia.youshi.fragment;

import android.accounts.AccountManager;
import android.content.Intent;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

class UserPointSuccessListener implements Response.Listener {
  final QuestionUploadFragment fragment;

  UserPointSuccessListener(QuestionUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Object response) {
    savePoints((String) response);
  }

  public void savePoints(String response) {
    fragment.pointValue = response;
    fragment.pointView.setText(fragment.getString(R.string.account_default_point_format,
                                             fragment.pointValue));
    // Stored under XUE_WEN_POINT, the key onViewCreated checks for a cached balance. The broadcast
    // then announces the account update to any receiver registered for that action.
    AccountManager.get(fragment.getActivity()).setUserData(fragment.accountManager.getDefaultAccount(),
                                                       ZenoAccountKey.XUE_WEN_POINT.name(),
                                                       response);
    fragment.getActivity().sendBroadcast(
        new Intent("ACCOUNT_USER_INFO_SYNC_CARRY_OUT"));
  }
}
