/*
 * Handles the server's reply to the change-password request: the body "1" means success, and any
 * other body is reported as a wrong old password. On success it writes the plain new password into
 * the stored default account, queues a follow-up changeLwPassword request, shows a success toast
 * and finishes the host activity.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;

class ChangePasswordSuccessListener
        implements Response.Listener {
    final ChangePasswordFragment fragment;

    ChangePasswordSuccessListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object t) {
        // Assumes the request delivers its body as a String; any other type would throw
        // ClassCastException here.
        handleResult((String) t);
    }

    public void handleResult(String result) {
        fragment.showProgress(false);
        if (TextUtils.equals("1", result)) {
            ZenoAccount zenoAccount = AccountStoreImpl.newInstance(fragment.getActivity()).getDefaultAccountInfo();
            zenoAccount.setPassword(fragment.newPassword);
            AccountStoreImpl.newInstance(fragment.getActivity()).updatePassword(zenoAccount);
            // Queued with no listeners and no tag, so its outcome is not observed and
            // ChangePasswordFragment.onStop does not cancel it.
            Request request = CommonWebClient.changeLwPassword(zenoAccount.getUserId(), zenoAccount.getAccountName(), null,
                    fragment.newPassword, null, null);
            RequestManager.getInstance(fragment.getActivity()).addToRequestQueue(request);
            Toast.makeText(fragment.getActivity(),R.string.edit_succeed,Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.old_pwd_error, Toast.LENGTH_SHORT).show();
        }
    }
}
