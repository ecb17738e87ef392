/*
 * Reloads the subject list for MicroclassUploadFragment each time a grade is picked in its grade
 * spinner.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;

class GradeSelectedListener implements AdapterView.OnItemSelectedListener {
    final MicroclassUploadFragment fragment;

    GradeSelectedListener(MicroclassUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The item id is the grade key from SparseStringAdapter, so the first grade sends "1". The
        // results go to GradesResponseListener and GradesErrorListener.
        Request request = CommonWebClient.getSubjectListByGradeId(String.valueOf(id), new GradesResponseListener(this), new GradesErrorListener(this));
        // Tagged with the fragment's class so the fragment's onStop cancels it.
        request.setTag(MicroclassUploadFragment.class);
        RequestManager.getInstance(this.fragment.getContext()).addToRequestQueue(request);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
