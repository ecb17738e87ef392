/*
 * Opens the group chat screen when a contact row is tapped, using the adapter's context and the
 * group id that ContactViewHolder.bind stores in the position field.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.view.View;

import com.quanelia.youshi.MessageActivity;

class ContactClickListener implements View.OnClickListener {
	final ContactViewHolder holder;
	final int position;

	ContactClickListener(ContactViewHolder holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Context context = holder.adapter.context;
		context.startActivity(MessageActivity.createGroupIntent(holder.adapter.context, position));
	}
}
