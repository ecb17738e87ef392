/*
 * Forwards a tap on a member row to the adapter's ItemActionListener, and does nothing when no
 * listener was given.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

class MemberClickListener implements View.OnClickListener {
	final MemberViewHolder holder;

	MemberClickListener(MemberViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (holder.adapter.listener != null) {
			holder.adapter.listener.onItemClick(holder);
		}
	}
}
