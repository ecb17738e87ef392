/*
 * Opens a context menu when a chat message is long-pressed, choosing the menu array from the type
 * of the message's entry. The stored adapter, message, text, flags and context are read later by
 * MessageMenuClickListener to carry out the chosen item.
 */
package com.quanelia.youshi.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;

class MessageLongClickListener implements View.OnLongClickListener {

	final MessageCursorAdapter adapter;
	final FormatMessage message;
	final String text;
	final boolean useDefaultFlag;
	final boolean flagOverride;
	final boolean flagValue;
	final Context context;

	MessageLongClickListener(MessageCursorAdapter adapter, FormatMessage message, String text,
			boolean useDefaultFlag, boolean flagOverride, boolean flagValue, Context context) {
		this.adapter = adapter;
		this.message = message;
		this.text = text;
		this.useDefaultFlag = useDefaultFlag;
		this.flagOverride = flagOverride;
		this.flagValue = flagValue;
		this.context = context;

	}

	@Override
	public boolean onLongClick(View v) {
		int resId = 0;
		// Voice, micro class and file messages share one menu, while text and image messages each
		// get their own.
		switch (message.getEntry().type) {
		case text:
			resId = R.array.chat_textclick_array;
			break;
		case image:
			resId = R.array.chat_image_source_click_array;
			break;
		case voice:
		case microClass:
		case file:
			resId = R.array.chat_voiceclick_array;
			break;
		}
		String[] menuItems = v.getResources().getStringArray(resId);
		Dialog dialog = new AlertDialog.Builder(v.getContext()).setCancelable(true)
				.setItems(resId, new MessageMenuClickListener(this, menuItems, v)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		return true;
	}
}
