/*
 * Holds one group member row and exposes memberId and memberName so an ItemActionListener can tell
 * which member was acted on. The constructor hides the message line and sets the default avatar
 * once, and bind updates the public fields, the name text and the row's listeners.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.widget.UserAvatarView;

public final class MemberViewHolder extends RecyclerView.ViewHolder {

	public int memberId;
	public String memberName;

	final MemberCursorAdapter adapter;
	UserAvatarView avatarView;
	TextView nameView;
	TextView msgView;

	public MemberViewHolder(MemberCursorAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;

		avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
		nameView = (TextView) itemView.findViewById(R.id.contact_name);
		msgView = (TextView) itemView.findViewById(R.id.contact_msg);

		msgView.setVisibility(View.GONE);
		avatarView.setAvatarImage(R.drawable.ic_boy);
		avatarView.showTypeOrStatus(false);
	}

	/**
	 * The listeners read these fields at click time, so a recycled row always reports the member
	 * it was last bound to.
	 */
	public void bind(int memberId, String memberName) {
		this.memberId = memberId;
		this.memberName = memberName;
		nameView.setText(memberName);

		itemView.setOnClickListener(new MemberClickListener(this));
		itemView.setOnLongClickListener(new MemberLongClickListener(this));
	}

}
