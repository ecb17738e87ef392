package com.quanelia.youshi.view;

import android.util.SparseArray;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class GradeErrorListener implements Response.ErrorListener {
    final GradeAdapter adapter;
    final int requestedGrade;

    GradeErrorListener(GradeAdapter adapter, int requestedGrade) {
        this.adapter = adapter;
        this.requestedGrade = requestedGrade;
    }

    /**
     * A failure for the selected grade loads an empty subject list, so only the "all" entry of a
     * popup with one stays and no subjects of the previous grade.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        new GradeResponseListener(adapter, requestedGrade).onGradesLoaded(new SparseArray<String>());
    }
}
