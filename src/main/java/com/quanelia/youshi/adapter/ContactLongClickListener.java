/*
 * Shows a one-item delete dialog when a contact row is long-pressed; picking the item hands off
 * through DeleteDialogListener to QuitGroupTask, which reads position and name from here.
 */
package com.quanelia.youshi.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.velbetor.youshi.R;

class ContactLongClickListener implements View.OnLongClickListener {
	final ContactViewHolder holder;
	final int position;
	final String name;

	ContactLongClickListener(ContactViewHolder holder, int position, String name) {
		this.holder = holder;
		this.position = position;
		this.name = name;
	}

	@Override
	public boolean onLongClick(View v) {
		final String[] items = new String[] { holder.adapter.context.getString(R.string.delete) };
		Dialog dialog = new AlertDialog.Builder(v.getContext()).setCancelable(true)
				.setItems(items, new DeleteDialogListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Returning true consumes the long press, so the row's click listener does not also open
		// the chat.
		return true;
	}

}
