/*
 * Feeds one group's small course types into a checkbox grid, with one cell per SparseArray entry.
 * Each cell's tick is read from the parent ClassExpandableAdapter's checked map, keyed first by
 * group id and then by child id. ClassExpandableAdapter.getChildView creates one adapter per group
 * and calls setData before the grid asks for views.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.velbetor.youshi.R;

class CatalogGridAdapter extends BaseAdapter {
	/**
	 * Maps child id to label; getLabel casts each value to String.
	 */
	private SparseArray items;
	final ClassExpandableAdapter owner;
	/**
	 * Key of this group in the parent's groupNames, used to find the group's entry in the checked
	 * map.
	 */
	int groupId;

	CatalogGridAdapter(ClassExpandableAdapter owner) {
		this.owner = owner;
	}

	public String getLabel(int position) {
		return (String) items.valueAt(position);
	}

	public void setData(SparseArray items, int id) {
		this.items = items;
		groupId = id;
	}

	@Override
	public int getCount() {
		// Stays zero until setData runs, and when children has no entry for the group.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getLabel(position);
	}

	@Override
	public long getItemId(int position) {
		return items.keyAt(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = convertView == null ? LayoutInflater.from(
				parent.getContext()).inflate(R.layout.childitem_small, parent,
				false) : convertView;
		CheckBox cbSmallCatalog = (CheckBox) convertView
				.findViewById(R.id.cbsmallCatalog);
		cbSmallCatalog.setText(getLabel(position));
		// Cleared before the lookup because a recycled cell may still show the previous item's
		// tick.
		cbSmallCatalog.setChecked(false);
		// The child's SparseArray key, used both for the checked lookup and by the click listener.
		int id = (int) getItemId(position);
		if (owner.checked.get(groupId) != null
				&& ((SparseArray) owner.checked.get(groupId)).get(id) != null) {
			cbSmallCatalog.setChecked(true);
		}
		// The listener gets the checkbox, child id and position of this cell.
		View.OnClickListener listener = new CheckItemClickListener(this,
				cbSmallCatalog, id, position);
		convertView.setOnClickListener(listener);
		return convertView;
	}
}
