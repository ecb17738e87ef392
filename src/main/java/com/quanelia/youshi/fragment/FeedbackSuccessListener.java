/*
 * Turns the feedback request's reply into a toast: only the body "1" counts as success, and any
 * other body, null included, shows the failure message.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.google.common.base.Objects;

class FeedbackSuccessListener
        implements Response.Listener {
    final SettingsFragment fragment;

    FeedbackSuccessListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object t) {
        // Assumes a String body; any other type would throw ClassCastException.
        handleResult((String) t);
    }

    public void handleResult(String result) {
        if (Objects.equal("1", result)) {
            fragment.showToast(R.string.uploadSucceed);
        } else {
            fragment.showToast(R.string.uploadFailed);
        }
    }
}
