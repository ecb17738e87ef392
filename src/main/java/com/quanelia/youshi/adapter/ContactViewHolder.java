/*
 * Holds the views of one contact row and rebinds them for each group shown. The constructor sets
 * the fixed group avatar once, while bind sets the text and attaches fresh click and long-click
 * listeners carrying the group id and name, so a recycled row never acts on the group it showed
 * before.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.widget.UserAvatarView;

class ContactViewHolder extends RecyclerView.ViewHolder {
	final ContactCursorAdapter adapter;
	UserAvatarView avatarView;
	TextView nameView;
	TextView msgView;

	public ContactViewHolder(ContactCursorAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;

		avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
		nameView = (TextView) itemView.findViewById(R.id.contact_name);
		msgView = (TextView) itemView.findViewById(R.id.contact_msg);
		
		avatarView.showTypeOrStatus(false);
		avatarView.setAvatarImage(R.drawable.ic_group_default);
	}

	public void bind(String name, String msg, int groupId) {
		nameView.setText(name);
		msgView.setText(msg);
		// TextUtils.isEmpty covers both null and "", so a group with no description collapses the
		// message line instead of leaving a blank gap.
		msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

		itemView.setOnClickListener(new ContactClickListener(this, groupId));
		itemView.setOnLongClickListener(new ContactLongClickListener(this, groupId, name));
	}

}
