/*
 * Shows a voice-chat screen for one contact and session, in receive mode or not, as set by the
 * launch extras. initContent wires the cancel button and a receiver for the P2P cancel broadcast,
 * and checks that all three extras exist. It then fills the contact's name, message and avatar
 * from the contacts provider and binds StunClientService. Leaving by back or home first asks
 * YoushiMsgService to cancel the P2P session for the same contact and session. onDestroy releases
 * the binding and the receiver.
 */
package com.quanelia.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.au;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.velbetor.youshi.R;
import com.google.common.base.Preconditions;
import com.quanelia.zenolib.ZenoContext;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.ZenoContract$ContactEntry;
import com.quanelia.zenolib.service.StunClientService;
import com.quanelia.zenolib.service.YoushiMsgService;

public class VoiceChatActivity extends BaseActivity {

	private static final String EXTRA_DSTID = "com.quanelia.youshi.VoiceChatActivity.EXTRA_DSTID";
	private static final String EXTRA_SESSIONID = "com.quanelia.youshi.VoiceChatActivity.EXTRA_SESSIONID";
	private static final String EXTRA_ISRECEIVE = "com.quanelia.youshi.VoiceChatActivity.EXTRA_ISRECEIVE";
	
	/**
	 * All three extras are required; initContent rejects an intent that lacks any of them.
	 */
	public static Intent createIntent(Context context, boolean isReceiver,
			int dstId, int sessionId) {
		Intent intent = new Intent(context,	VoiceChatActivity.class);
		intent.putExtra(EXTRA_DSTID, dstId);
		intent.putExtra(EXTRA_SESSIONID, sessionId);
		intent.putExtra(EXTRA_ISRECEIVE, isReceiver);
		return intent;
	}
	
	StunClientService stunService;
	int dstId;
	int sessionId;
	boolean receiveMode;
	AQuery aq;
	
	
	/**
	 * Registered in initContent and unregistered in onDestroy, so onDestroy relies on initContent
	 * having run.
	 */
	private BroadcastReceiver cancelReceiver = new P2pCancelReceiver(VoiceChatActivity.this);
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_voice_chat_layout;
	}
	
	/**
	 * Guards the unbind in onDestroy, because unbinding a service that is not bound throws.
	 */
	boolean connected;
	private ServiceConnection serviceConnection = new VoiceChatConnection(VoiceChatActivity.this);
	
	@Override
	protected void initContent(Intent intent, ZenoContext savedInstanceState,
			Bundle intentBundle) {
		super.initContent(intent, savedInstanceState, intentBundle);
		aq = new AQuery(this);
		
		aq.a(R.id.action_p2pcancelBtn).a(new CancelClickListener(VoiceChatActivity.this));
		registerReceiver(cancelReceiver, new IntentFilter("com.velbetor.youshi.imServer.P2pCancelAction"));
		
		// Each check throws IllegalArgumentException when its extra is missing; by then the
		// receiver is already registered.
		Preconditions.checkArgument(intent.hasExtra(EXTRA_DSTID));
		Preconditions.checkArgument(intent.hasExtra(EXTRA_SESSIONID));
		Preconditions.checkArgument(intent.hasExtra(EXTRA_ISRECEIVE));
		
		ColorDrawable actionBarbackground = new ColorDrawable(0);
		g().b(actionBarbackground);
		g().b(true);
		g().e(true);
		g().b(android.R.color.transparent);
		
		// Presence is checked above, so these defaults matter only if an extra holds a value of
		// another type.
		dstId = intent.getIntExtra(EXTRA_DSTID, 0);
		sessionId = intent.getIntExtra(EXTRA_SESSIONID, 0);
		receiveMode = intent.getBooleanExtra(EXTRA_ISRECEIVE, false);
		
		AccountManager2 accountManager = AccountManager2.getInstance(getApplicationContext());
		// The contact is looked up under the current account's user id, with the numeric dstId as
		// a path segment; for example, 42 becomes "42".
		loadContactInfo(accountManager.getCurrentAccount().getUserId(), String.valueOf(dstId));
		
		Intent serviceIntent = new Intent(this, StunClientService.class);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// The hardware volume keys then change the music stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish the activity on its own; the cancel
		// for this contact and session is sent first.
		YoushiMsgService.startP2pCancel(this, dstId, sessionId);
		au.b(
				VoiceChatActivity.this,
				new Intent(VoiceChatActivity.this.getApplicationContext(), MainAcitivty.class));
	}
	
	private void loadContactInfo(String ownerId, String contactId) {
		Uri personUri = ZenoContract$ContactEntry.buildContactsUri(ownerId).buildUpon()
				.appendPath(contactId).build();
		Cursor ccursor = getContentResolver().query(personUri, null, null, null, null);
		// With no matching row the views keep their layout defaults; the cursor is closed in both
		// cases.
		if (ccursor.moveToFirst()) {
			String name = ccursor.getString(ccursor.getColumnIndex("display_name"));
			String personMsg = ccursor.getString(ccursor.getColumnIndex("personmsg"));
			String avatarThumbPath = 
					ccursor.getString(ccursor.getColumnIndex("small_avatar_path"));
			aq.b(R.id.contact_name).a(name);
			aq.b(R.id.contact_msg).a(personMsg)
				.g(TextUtils.isEmpty(personMsg) ? View.GONE : View.VISIBLE);
			aq.b(R.id.contact_avater_image)
				.image(avatarThumbPath, true, true, 480, R.drawable.ic_default_contact_icon, avatarCallback);
		}
		ccursor.close();
		
	}
			
	
	/**
	 * Field initializers run at construction, so this is set before initContent calls
	 * loadContactInfo, even though it is declared below it.
	 */
	private BitmapAjaxCallback avatarCallback = new ContactAvatarCallback(VoiceChatActivity.this);
	
	
	@Override
	protected void onDestroy() {
		if (connected)
			unbindService(serviceConnection);
		unregisterReceiver(cancelReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home goes through onBackPressed, so it sends the same cancel as the back key.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
