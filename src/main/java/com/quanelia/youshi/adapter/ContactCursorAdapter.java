/*
 * Feeds contact rows of a group list from a database cursor into a RecyclerView.
 * onCreateViewHolder inflates list_contact_item into a ContactViewHolder, and bindViewHolder reads
 * the _id, name and description columns of the current cursor row into it. The context and default
 * account fields are read later by the row's click listeners and by QuitGroupTask when the user
 * leaves a group.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class ContactCursorAdapter extends CursorRecyclerAdapter {

	Context context;
	ZenoAccount account;

	public ContactCursorAdapter(Context context) {
		super(context, (Cursor) null);
		this.context = context;
		account = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
	}

	public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
		return new ContactViewHolder(this, itemView);
	}

	@Override
	public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
		bindContactHolder((ContactViewHolder) viewHolder, cursor);

	}

	public void bindContactHolder(ContactViewHolder holder, Cursor cursor) {
		// _id is read as text and parsed to an int, so a non-numeric id throws
		// NumberFormatException; the parsed value becomes the group id the row's listeners carry.
		int index = cursor.getColumnIndex(BaseColumns._ID);
		String userId = cursor.getString(index);
		holder.bind(cursor.getString(cursor.getColumnIndex("name")),
				cursor.getString(cursor.getColumnIndex("description")), Integer.parseInt(userId));
	}

	@Override
	public long getItemId(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createContactHolder(parent, viewType);
	}
}
