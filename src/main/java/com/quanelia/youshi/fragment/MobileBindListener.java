/*
 * Handles the server's reply to a mobile-bind upload. On success it records the phone in the
 * stored default account, queues a points update for mobile activation, and finishes the activity;
 * otherwise it only shows a failure toast.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;

class MobileBindListener implements Response.Listener<String> {

    final CommitBindListener fragment;

    MobileBindListener(CommitBindListener fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        onUploadResult(response);
    }

    public void onUploadResult(String response) {
        fragment.owner.showProgress(false, -1);
        // Success is the exact body "1"; a null response falls to the failure branch without
        // throwing.
        if ("1".equals(response)) {
            Toast.makeText(fragment.owner.getActivity(), R.string.uploadSucceed, Toast.LENGTH_SHORT).show();
            AccountStoreImpl accountStore = AccountStoreImpl.newInstance(fragment.owner.getActivity());
            ZenoAccount account = accountStore.getDefaultAccountInfo();
            // The phone goes into the account's data bundle under the MOBILE key's name, and then
            // the store is updated with that same account object.
            account.getData().putString(ZenoAccountKey.MOBILE.name(), fragment.phone);
            accountStore.updateAccountInfo(account);

            Request request = CommonWebClient.updateUserPointByMobileActivation(account.getUserId(), null, null);
            RequestManager.getInstance(fragment.owner.getActivity()).addToRequestQueue(request);
            // The activity finishes right after the points request is queued, without waiting for
            // that request's result.
            fragment.owner.getActivity().finish();
        } else {
            Toast.makeText(fragment.owner.getActivity(), R.string.uploadFailed, Toast.LENGTH_SHORT).show();
        }
    }
}
