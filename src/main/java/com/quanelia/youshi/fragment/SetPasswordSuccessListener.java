/*
 * Handles the reply to the set-new-password request: the body "1" means success, and any other
 * body shows a failure toast. On success it queues changeLwPassword with the account name,
 * verification code and plain password, then leaves the screen through onBackPressed.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

class SetPasswordSuccessListener
        implements Response.Listener {
    final SetPasswordFragment fragment;
    /**
     * Plain new password from the form, captured when the request was built.
     */
    final String password;

    SetPasswordSuccessListener(SetPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onResponse(Object t) {
        handleResult((String) t);
    }

    public void handleResult(String result) {
        fragment.showProgress(false);
        if (TextUtils.equals("1", result)) {
            Toast.makeText(fragment.getActivity(), R.string.edit_succeed, Toast.LENGTH_SHORT).show();
            // Sent with no user id, no listeners and no tag, so the result is not observed and
            // SetPasswordFragment.onStop does not cancel it.
            Request request = CommonWebClient.changeLwPassword(null, fragment.accountName, fragment.verifyCode, password, null, null);
            RequestManager.getInstance(fragment.getContext()).addToRequestQueue(request);
            fragment.getActivity().onBackPressed();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.edit_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
