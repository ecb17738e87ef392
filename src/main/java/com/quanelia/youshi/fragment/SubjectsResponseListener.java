/*
 * Stores the first subject list loaded by MicroclassUploadFragment and shows it in the subject
 * spinner.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;

import com.android.volley.Response;

class SubjectsResponseListener implements Response.Listener<SparseArray> {
    final MicroclassUploadFragment fragment;

    SubjectsResponseListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    public void setSubjects(SparseArray response) {
        this.fragment.subjects = response;
        // Setting a new adapter resets the spinner, so the selected subject id then comes from
        // this list.
        this.fragment.subjectSpinner.setAdapter(new SparseStringAdapter(this.fragment.subjects));
    }

    @Override
    public void onResponse(SparseArray response) {
        this.setSubjects(response);
    }
}
