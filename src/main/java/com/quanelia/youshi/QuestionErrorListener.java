package com.quanelia.youshi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

/**
 * A failed load shows the error view, whose click retries.
 */
class QuestionErrorListener implements Response.ErrorListener {
    final MicroExplanationItemDetailActivity activity;

    QuestionErrorListener(MicroExplanationItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setContentType(ContentType.Error);
    }
}
