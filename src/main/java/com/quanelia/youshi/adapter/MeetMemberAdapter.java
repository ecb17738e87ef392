/*
 * Shows meeting members held in a SparseArray keyed by member id in a RecyclerView. setItems
 * replaces the whole list and notifies the view; each position maps to the entry at that index, so
 * rows follow ascending key order and each row's item id is its key.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

public class MeetMemberAdapter extends RecyclerView.Adapter {

	private SparseArray<MeetMember> items;

	public MeetMemberAdapter() {
		items = new SparseArray<MeetMember>();
	}

	public MeetMemberViewHolder createHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_contact_item, parent,
				false);
		return new MeetMemberViewHolder(this, itemView);
	}

	public void setItems(SparseArray<MeetMember> newItems){
		// Builds a new array rather than keeping newItems, so later changes to the caller's array
		// do not alter the list until setItems runs again; the MeetMember objects themselves are
		// shared. newItems must not be null.
		items = new SparseArray<MeetMember>();
		for(int i = 0; i < newItems.size(); ++i){
			items.put(newItems.keyAt(i), newItems.valueAt(i));
		}
		notifyDataSetChanged();
	}
	
	public void bindHolder(MeetMemberViewHolder holder, int position) {
		MeetMember member = items.valueAt(position);
		holder.bind(member);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return items.keyAt(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((MeetMemberViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
