/*
 * Adapter for the subject grid. A subject pick only completes when a grade is already selected:
 * the popup closes, then the listener receives the grade id, subject id and subject label. Without
 * a grade, a toast asks the user to choose one.
 */
package com.quanelia.youshi.view;

import android.util.SparseArray;
import android.widget.Toast;

import com.velbetor.youshi.R;

class SubjectAdapter extends OptionAdapter {

    final ChooseSubjectPopup popup;

    SubjectAdapter(ChooseSubjectPopup popup, SparseArray<String> items) {
        super(items);
        this.popup = popup;
    }

    @Override
    public void onItemSelected(int id) {
        super.onItemSelected(id);
        popup.selectedSubject = id;
        // -1 is the grade adapter's "nothing picked" value.
        if (popup.gradeAdapter.getSelectedId() != -1) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
            // The label comes from getTextForKey, so it is null if the key has no entry.
            popup.listener.onSelected(popup.gradeAdapter.getSelectedId(), popup.subjectAdapter.getSelectedId(),
                    (String) popup.subjectAdapter.getTextForKey(popup.subjectAdapter.getSelectedId()));
        } else {
            Toast.makeText(popup.getContentView().getContext(), R.string.choose_one_grade, Toast.LENGTH_SHORT).show();
        }

    }
}
