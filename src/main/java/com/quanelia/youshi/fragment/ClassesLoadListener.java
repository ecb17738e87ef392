/*
 * Receives the parsed course types, installs them in the fragment's adapter, reapplies any
 * selection already received, and expands every group.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.CourseTypeHandler;

class ClassesLoadListener implements Response.Listener<CourseTypeHandler> {
    final TeachClassesFragment owner;
    ClassesLoadListener(TeachClassesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(CourseTypeHandler result) {
        this.owner.classes = result;
        this.owner.adapter.setData(this.owner.classes);
        // The selection request may have finished first; setting it again keeps the adapter's
        // checked map equal to the fragment's catalog.
        if (this.owner.catalog != null) {
            this.owner.adapter.setChecked(this.owner.catalog);
        }
        this.owner.adapter.notifyDataSetChanged();
        // Expanded after notifyDataSetChanged so every group position exists.
        for (int i=0;i<this.owner.classes.bigCourseTypes.size() ;i++) {
            this.owner.listView.expandGroup(i);
        }

    }
}
