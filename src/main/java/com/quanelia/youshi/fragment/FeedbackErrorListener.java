/*
 * Reports a failed feedback upload with a short toast through SettingsFragment.showToast, which
 * does nothing once the fragment has no activity.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class FeedbackErrorListener
        implements Response.ErrorListener {
    final SettingsFragment fragment;

    FeedbackErrorListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        fragment.showToast(R.string.uploadFailed);
    }
}
