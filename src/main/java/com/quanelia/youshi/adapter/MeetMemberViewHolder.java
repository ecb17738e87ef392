/*
 * Holds one meeting member row, reusing the contact row layout with its message line hidden and
 * the avatar's type or status indicator turned off.
 */
package com.quanelia.youshi.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.quanelia.youshi.widget.UserAvatarView;

public class MeetMemberViewHolder extends RecyclerView.ViewHolder {
	final MeetMemberAdapter adapter;
	TextView nameView;
	UserAvatarView avatarView;

	public MeetMemberViewHolder(MeetMemberAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;

		itemView.findViewById(R.id.contact_msg).setVisibility(View.GONE);
		nameView = (TextView) itemView.findViewById(R.id.contact_name);
		avatarView = (UserAvatarView) itemView.findViewById(R.id.userAvatarView);
		avatarView.showTypeOrStatus(false);
	}

	public void bind(MeetMember member) {
		nameView.setText(member.fullName);
		avatarView.setAvatarImage(
				String.format("http://avatars.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(member.email)),
				R.drawable.ic_boy);
	}
}
