/*
 * Adapter for the grade grid. Each grade pick stores the grade id in the popup and queues a web
 * request for that grade's subjects. Both the response listener and the error listener carry the
 * requested id, so a reply that arrives after another grade was picked is dropped.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.util.SparseArray;

import com.android.volley.Request;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

class GradeAdapter extends OptionAdapter {
    final ChooseSubjectPopup popup;
    final boolean includeAll;
    final Context context;

    GradeAdapter(ChooseSubjectPopup popup, SparseArray<String> items, boolean includeAll, Context context) {
        super(items);
        this.popup = popup;
        this.includeAll = includeAll;

        this.context = context;
    }

    @Override
    public void onItemSelected(int id) {
        super.onItemSelected(id);
        // Must be set before the request is queued, because both listeners compare their requested
        // grade against this field.
        popup.selectedGrade = id;
        Request request = CommonWebClient.getSubjectListByGradeId(String.valueOf(id),
                new GradeResponseListener(this, id), new GradeErrorListener(this, id));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

}
