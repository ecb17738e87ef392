/*
 * An activity that picks one message screen from the launching intent, shows it as a fragment in
 * R.id.fragment_main, and finishes when no screen can be picked. The three static factories each
 * set a single extra, which handleIntent checks in a fixed order: message GUID, then contact id,
 * then group id. For a GUID it loads the stored message row and chooses a fragment by the row's
 * message type. Back and the action bar's Up button share one path: a chat fragment may cancel
 * playback first, and otherwise navigation goes up to MainActivity.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.AddMessageFragment;
import com.quanelia.youshi.fragment.ChatFragment;
import com.quanelia.youshi.fragment.SystemMessageFragment;

public class MessageActivity extends BaseActivity {

	/**
	 * If an intent carries several extras, only the first one found in the order GUID, contact,
	 * group is used.
	 */
	public static Intent createContactIntent(Context context, int contactId) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contactId);
		return intent;
	}

	public static Intent createMessageIntent(Context context, String messageGuid) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("EXTRA_MESSAGE_GUID", messageGuid);
		return intent;
	}

	public static Intent createGroupIntent(Context context, int groupId) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtra("EXTRA_GROUP_ID", groupId);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_main;
	}

	@Override
	protected void handleIntent(Intent intent, InputView inputView,
			Bundle savedInstanceState) {
		super.handleIntent(intent, inputView, savedInstanceState);
		ListFragment targetFragment = null;

		if (intent.hasExtra("EXTRA_MESSAGE_GUID")) {
			String msgGuid = intent
					.getStringExtra("EXTRA_MESSAGE_GUID");
			// Only the first matching row is read. If no row matches or the cursor is null,
			// targetFragment stays null.
			Cursor cursor = getContentResolver().query(
					MessageTable.messagesUri,
					null,
					"guid=?", new String[] { msgGuid },
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int goalId = cursor.getInt(cursor
							.getColumnIndex("goalId"));
					// The stored ordinal picks the type. Types without a case fall to default and
					// leave the fragment null.
					MessageType type = MessageType.fromOrdinal(cursor
							.getInt(cursor
									.getColumnIndex("messageType")));

					switch (type) {
					case add:
						targetFragment = new AddMessageFragment();
						break;
					case chat:
						// Chat rows keep their content as text in the message column. It is parsed
						// so the sender's from and email can go to ChatFragment along with goalId.
						String jsonContent = cursor.getString(cursor
								.getColumnIndex("message"));
						FormatMessage entry = new FormatMessage();
						entry.parse(jsonContent);
						MessageEntry messageEntry = entry.getEntry();
						targetFragment = ChatFragment.newInstance(goalId,
								messageEntry.from, messageEntry.email);
						break;
					case system:
						targetFragment = new SystemMessageFragment();
						break;
					case group:
						targetFragment = ChatFragment.newGroupInstance(goalId);
						break;
					default:
						break;
					}
				}
				cursor.close();
			}
		} else if (intent.hasExtra("EXTRA_CONTACT_ID")) {
			// The default of -1 together with the > 0 check rejects non-positive ids. For example,
			// an id of 0 makes no fragment and the activity finishes.
			int contactId = intent.getIntExtra("EXTRA_CONTACT_ID", -1);
			if (contactId > 0) {
				targetFragment = ChatFragment.newInstance(contactId);
			}
		} else if (intent.hasExtra("EXTRA_GROUP_ID") ) {
			int groupId = intent.getIntExtra("EXTRA_GROUP_ID", -1);
			if (groupId > 0) {
				targetFragment = ChatFragment.newGroupInstance(groupId);
			}
		}
		// Every path that chooses no fragment ends in finish(), so the activity never stays open
		// with an empty container.
		if ( targetFragment != null ) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_main, targetFragment).commit();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment_main);
		if (fragment instanceof ChatFragment) {
			// When cancelPlayback returns true, the press is consumed. A first press stops
			// playback and only a second press leaves.
			if (((ChatFragment) fragment).cancelPlayback()) {
				return;
			}
		}
		// Up navigation targets MainActivity instead of just popping this activity.
		Intent upIntent = new Intent(this, MainActivity.class);
		NavUtils.navigateUpTo(this, upIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			// Show the Up button in the action bar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up goes through onBackPressed so it gets the same playback check.
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
