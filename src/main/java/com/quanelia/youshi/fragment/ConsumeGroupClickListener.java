/*
 * Returns true for every group click, which tells ExpandableListView the click is handled. Groups
 * opened by ClassesLoadListener therefore cannot be collapsed by tapping their headers.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.ExpandableListView;

class ConsumeGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final TeachClassesFragment teachClassesFragment;

    ConsumeGroupClickListener(TeachClassesFragment teachClassesFragment) {
        this.teachClassesFragment = teachClassesFragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView v, View p,
                                int groupPosition, long id) {
        return true;
    }
}
