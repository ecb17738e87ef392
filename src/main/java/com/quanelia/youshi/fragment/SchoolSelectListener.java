/*
 * Writes the user's school choice from the spinner into the edit fragment's friendInfo, reaching
 * the fragment through the SchoolListCallback that attached this listener.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.velbetor.youshi.lib.request.common.NamedOption;

class SchoolSelectListener implements AdapterView.OnItemSelectedListener {
    final SchoolListCallback callback;

    SchoolSelectListener(SchoolListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Entries that are not NamedOption are ignored, and the previous school stays. Id and name
        // are set together, so the saved pair always matches.
        if (item instanceof NamedOption) {
            callback.fragment.friendInfo.schoolId = ((NamedOption) item).id;
            callback.fragment.friendInfo.schoolName = ((NamedOption) item).name;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
