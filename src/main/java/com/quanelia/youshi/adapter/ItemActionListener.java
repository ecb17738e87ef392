/*
 * Callback that the owner of a MemberCursorAdapter implements to receive taps and long presses on
 * member rows.
 */
package com.quanelia.youshi.adapter;

public interface ItemActionListener {
	public void onItemClick(MemberViewHolder holder);
	public boolean onItemLongClick(MemberViewHolder holder);
}
