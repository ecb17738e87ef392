/*
 * Starts QuitGroupTask when the delete item is chosen; which is ignored because the dialog built
 * by ContactLongClickListener has only that one item.
 */
package com.quanelia.youshi.adapter;

import android.content.DialogInterface;

class DeleteDialogListener implements DialogInterface.OnClickListener {
	final ContactLongClickListener parent;

	DeleteDialogListener(ContactLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new QuitGroupTask(this).execute();
	}
}
