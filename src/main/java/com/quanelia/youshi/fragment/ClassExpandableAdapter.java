/*
 * Backs the expandable course list: each group is a big course type, and its single child row is a
 * three-column grid of that type's small course types. groupNames and children come from a
 * CourseTypeHandler through setData. checked, a map from group id to a SparseArray of selected
 * child ids, comes through setChecked and is read by the grid cells and by the fragment's submit.
 * Groups are addressed by position in groupNames, while children and checked are keyed by the
 * group id found at that position.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CourseTypeHandler;
import com.quanelia.youshi.view.MyGridView;

public class ClassExpandableAdapter extends BaseExpandableListAdapter {
    private SparseArray<String> groupNames = new SparseArray<String>();
     /**
      * Package-visible so the grid adapter can read ticks; setChecked replaces it rather than
      * merging into it.
      */
     SparseArray<SparseArray> checked = new SparseArray<SparseArray>();
    private SparseArray<SparseArray<String>> children = new SparseArray<SparseArray<String>>();
	final TeachClassesFragment fragment;

    public ClassExpandableAdapter(TeachClassesFragment teachClassesFragment) {
		this.fragment = teachClassesFragment;
	}

	public SparseArray<SparseArray> getChecked(){
        return checked;
    }

	public String getGroupName(int groupPosition) {
        return groupNames.valueAt(groupPosition);
    }

    /**
     * Keeps the caller's array itself, so the fragment's catalog field and this map are one
     * object.
     */
    public void setChecked(SparseArray cataLog) {
        checked = cataLog;
    }

    /**
     * Replaces both maps at once; the caller must then call notifyDataSetChanged, as
     * ClassesLoadListener does.
     */
    public void setData(CourseTypeHandler classes) {
        groupNames = classes.bigCourseTypes;
        children = classes.smallCourseTypes;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new grid is built on every call and convertView is ignored, so each redraw rebuilds
        // the group's cells.
        MyGridView myGridView = new MyGridView(parent.getContext());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        myGridView.setLayoutParams(lp);
        myGridView.setNumColumns(3);
        CatalogGridAdapter catalogGridAdapter = new CatalogGridAdapter(this);
        // Example: groupNames {5:"Math"} at position 0 gives key 5, so the grid gets
        // children.get(5) and uses group id 5 for its checked lookups.
        catalogGridAdapter.setData(children.get(groupNames.keyAt(groupPosition)),groupNames.keyAt(groupPosition));
        myGridView.setAdapter(catalogGridAdapter);
        return (View) myGridView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
    // Always one child per group, the whole grid of small types.
    return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return getGroupName(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames == null ? 0 : this.groupNames.size();
    }
    @Override
    public long getGroupId(int groupPosition) {

        // Ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The groupitem_big layout's root must be a TextView, since both branches cast to it.
        TextView tv = convertView == null ?
                (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.groupitem_big, parent, false) :
                (TextView) convertView;

        tv.setText(getGroupName(groupPosition));

        return tv;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
