/*
 * Takes the subject list loaded for one grade and hands it to the popup's subject grid. When the
 * popup was built with "all", it first adds that entry under key 0.
 */
package com.quanelia.youshi.view;

import android.util.SparseArray;

import com.android.volley.Response;
import com.velbetor.youshi.R;

class GradeResponseListener implements Response.Listener<SparseArray> {
    final GradeAdapter adapter;
    final int requestedGrade;

    GradeResponseListener(GradeAdapter adapter, int requestedGrade) {
        this.adapter = adapter;
        this.requestedGrade = requestedGrade;
    }

    public void onGradesLoaded(SparseArray<String> grades) {
        // Drops stale replies. For example, if a request for grade 2 answers after the user has
        // picked grade 3, the reply is ignored.
        if (requestedGrade != adapter.popup.selectedGrade) {
            return;
        }

        if (adapter.includeAll) {
            // Writes into the array it was passed and replaces any entry the reply already had at
            // key 0.
            grades.put(0, adapter.context.getResources().getString(R.string.choose_all));
        }
        adapter.popup.setSubjects(grades);
    }

    @Override
    public void onResponse(SparseArray response) {
        onGradesLoaded(response);
    }
}
