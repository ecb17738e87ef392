/*
 * Feeds group member rows from a cursor into a RecyclerView, building MemberViewHolder rows from
 * list_contact_item and binding the _id and name columns. Taps and long presses reach the
 * ItemActionListener given at construction, which may be null, through the holder's listeners.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;

public class MemberCursorAdapter extends CursorRecyclerAdapter {

	ItemActionListener listener;

	public MemberCursorAdapter(Context context, ItemActionListener listener) {
		super(context, (Cursor) null);
		this.listener = listener;
	}

	public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
		return new MemberViewHolder(this, itemView);
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
		bindMemberHolder((MemberViewHolder) viewHolder, cursor);

	}

	public void bindMemberHolder(MemberViewHolder holder, Cursor cursor) {
		// _id is read with getInt here, and getItemId also reads it with getInt before widening to
		// long, so both agree for the same row.
		holder.bind(cursor.getInt(cursor.getColumnIndex("_id")),
				cursor.getString(cursor.getColumnIndex("name")));
	}

	@Override
	public long getItemId(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return cursor.getInt(cursor.getColumnIndex("_id"));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createMemberHolder(parent, viewType);
	}
}
