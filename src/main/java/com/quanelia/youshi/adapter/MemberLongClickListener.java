/*
 * Forwards a long press on a member row to the adapter's ItemActionListener and returns its
 * answer; with no listener it returns false, leaving the press unconsumed.
 */
package com.quanelia.youshi.adapter;

import android.view.View;

class MemberLongClickListener implements View.OnLongClickListener {
	final MemberViewHolder holder;

	MemberLongClickListener(MemberViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		if (holder.adapter.listener != null) {
			return holder.adapter.listener.onItemLongClick(holder);
		}
		return false;
	}

}
