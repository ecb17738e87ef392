/*
 * Second step of phone binding: once the server answers the code check, it either writes the phone
 * into the current user's mobile field or tells the user the code was wrong.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.CommonWebClient.UserFiled;
import com.velbetor.youshi.lib.util.RequestManager;

class CommitBindListener implements com.android.volley.Response.Listener {
    final BindMobileFragment owner;
    final String phone;

    CommitBindListener(BindMobileFragment bindMobileFragment, String phone) {
        owner = bindMobileFragment;
        this.phone = phone;
    }

    @Override
    public void onResponse(Object response) {
        onVcodeResponse((String) response);
    }

    public void onVcodeResponse(String response) {
        // The dialog is hidden before deciding, and the follow-up request runs without one; the -1
        // is ignored when hiding.
        owner.showProgress(false, -1);
        // Only the exact body "1" counts as accepted; any other text, including an empty body,
        // shows the wrong-code toast.
        if (TextUtils.equals(String.valueOf(1), response)) {
            Request request = CommonWebClient.setUserInfo(
                    AccountStoreImpl.newInstance(owner.getActivity()).getDefaultAccountInfo().getUserId(),
                    UserFiled.MOBILE,
                    phone,
                    new MobileBindListener(this),
                    new BindErrorListener(this));
            // Same tag as the fragment's own requests, so its onStop cancels this one too.
            request.setTag(BindMobileFragment.class);
            RequestManager.getInstance(owner.getContext()).addToRequestQueue(request);
        } else {
            Toast.makeText(owner.getActivity(), R.string.error_vcode, Toast.LENGTH_SHORT).show();
        }
    }
}
