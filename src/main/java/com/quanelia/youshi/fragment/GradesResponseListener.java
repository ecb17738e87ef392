/*
 * Replaces the upload fragment's subject list with the subjects returned for the selected grade
 * and rebuilds the subject spinner from them.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;

import com.android.volley.Response;

class GradesResponseListener implements Response.Listener<SparseArray> {
    final GradeSelectedListener selectListener;

    GradesResponseListener(GradeSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setGrades(SparseArray response) {
        this.selectListener.fragment.subjects = response;
        // A new SparseStringAdapter is set each time, so the spinner shows the new list and its
        // item ids become the new subject keys.
        this.selectListener.fragment.subjectSpinner.setAdapter(new SparseStringAdapter(this.selectListener.fragment.subjects));
    }

    @Override
    public void onResponse(SparseArray response) {
        this.setGrades(response);
    }
}
