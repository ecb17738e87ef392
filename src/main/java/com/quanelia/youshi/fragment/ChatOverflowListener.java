/*
 * Handles the chat overflow popup shown by ChatFragment, reading that fragment's dstId, ownerId
 * and isGroup fields. Add-member opens conversation creation for the group id. Create-group starts
 * a group from a one-item list holding the contact id. Clear-history deletes this conversation's
 * messages for the owner. It returns true only for these three items.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.quanelia.youshi.CreateConversationActivity;

import java.util.ArrayList;

class ChatOverflowListener implements OnMenuItemClickListener {
	final ChatFragment fragment;

	ChatOverflowListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menu) {
		boolean result = false;
		switch (menu.getItemId()) {
			case R.id.chat_overflow_addMember:
				fragment.startActivity(CreateConversationActivity.createIntentForIds(fragment.
						getActivity(),
						fragment.dstId));
				result = true;
				break;
			case R.id.chat_overflow_creategroup:
				ArrayList<Integer> selectedItems = new ArrayList<Integer>();

				// dstId always comes from an int argument, so Integer.valueOf parses it back to
				// the same number.
				selectedItems.add(Integer.valueOf(fragment.dstId));
				fragment.startActivity(CreateConversationActivity.createIntentForIdList(fragment.
						getActivity(),
						selectedItems));
				result = true;
				break;
			case R.id.chat_clear_history:
				// The message type passed must match the chat kind, or the delete would target the
				// other conversation type with the same id.
				ChatDataStore.deleteGoalMessages(fragment.getContext(), fragment.ownerId, fragment.
						dstId,
						fragment.isGroup ? MessageType.group
								: MessageType.chat);
				result = true;
				break;
			default:
				break;
		}
		return result;
	}
}
