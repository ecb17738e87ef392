package com.quanelia.youshi;

import com.android.volley.Response;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;

/**
 * Fills the explanation list with the loaded questions; an empty list shows the empty view.
 */
class ExplanationLoadListener implements Response.Listener {
    final MicroExplanationDetailActivity activity;

    ExplanationLoadListener(MicroExplanationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        ArrayList entries = response == null ? new ArrayList() : (ArrayList) response;
        activity.adapter.setItems(entries);
        activity.setContentType(entries.isEmpty() ? ContentType.Empty : ContentType.Normal);
    }
}
