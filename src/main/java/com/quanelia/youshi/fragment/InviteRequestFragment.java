/*
 * Prompts the user about an incoming invitation: it decodes the InviteRequestData passed in as
 * bytes, rings the default alarm tone, shows the inviter's contact details and lets the user
 * accept or refuse. onCreate decodes the data, registers a receiver for the invite-cancel
 * broadcast and starts the tone. onViewCreated then wires the buttons and reads the inviter's row
 * from the contact provider. Accepting or refusing sends an acknowledgement through
 * YoushiMsgService and finishes the host activity, and y() unregisters the receiver and stops the
 * tone.
 */
package com.quanelia.youshi.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.InteractiveWhiteBoardActivity;
import com.quanelia.youshi.VoiceChatActivity;
import com.quanelia.youshi.graphics.CircleTransform;
import com.quanelia.youshi.graphics.DefaultAvatarResolver;
import com.quanelia.youshi.graphics.PaletteExtractor;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.AvatarDrawable;
import com.quanelia.zenolib.model.ColorScheme;
import com.quanelia.zenolib.msgclient.InviteAckData;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.squareup.picasso.Picasso;

public class InviteRequestFragment extends Fragment implements View.OnClickListener {


	/**
	 * Holds the current account's user id, used as the owner segment of the contact URI.
	 */
	String currentUserName;
	AQuery query;
	InviteRequestData inviteData;
	/**
	 * Started in onCreate; y() stops it only while it is still playing.
	 */
	Ringtone ringtone;
	// Strong reference so the image loader's weakly held target survives until the load finishes.
	AvatarTarget avatarTarget;
	/**
	 * The encoded invite travels as a byte array in the arguments, and onCreate decodes it again.
	 */
	public static InviteRequestFragment newInstance(byte[] data) {
		InviteRequestFragment f = new InviteRequestFragment();
		Bundle b = new Bundle();
		b.putByteArray("com.velbetor.youshi.imServer.EXTRA_INVITEREQUESTDATA", data);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_inviterequest, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a logged-in account; getCurrentAccount() is dereferenced directly.
		currentUserName = AccountManager2.getInstance(getActivity()).getCurrentAccount().getUserId();
		inviteData=new InviteRequestData();
		inviteData.decode(getArguments().getByteArray("com.velbetor.youshi.imServer.EXTRA_INVITEREQUESTDATA"));
		// Registered here and unregistered in y(), so the pair must stay balanced.
		getActivity().registerReceiver(inviteCancelReceiver, new IntentFilter("com.velbetor.youshi.imServer.InviteCancelAction"));
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtone = RingtoneManager.getRingtone(getActivity(), notification);
		ringtone.play();
	}

	/**
	 * Ignores a null bitmap; otherwise shows it as the avatar and takes a palette from it to color
	 * the top bar, name and signature text.
	 */
	private void applyContactBitmap(Bitmap contactBitmap) {
		if (contactBitmap != null) {
			PaletteExtractor extractor = new PaletteExtractor(contactBitmap);
			query.id(R.id.contact_avater_image).image(new AvatarDrawable(contactBitmap));
			ColorScheme cs = extractor.getColorScheme();
			query.id(R.id.top_layout).getView().setBackgroundColor(cs.backgroundColor);
			query.id(R.id.contact_name).textColor(cs.titleTextColor);
			query.id(R.id.contact_msg).textColor(cs.bodyTextColor);
		}
	}

	/**
	 * Reads the inviter's row at the owner's contact URI with the contact id appended; with no row
	 * nothing is bound. The cursor is closed after either path.
	 */
	private void bindInviteInfo(String ownerId, String contactId, InviteRequestData inviteData,View v) {
		ContentResolver resolver = getActivity().getContentResolver();
		Uri queryContactUri = ContactEntry.buildUri(ownerId).buildUpon().appendPath(contactId).build();
		Cursor c = resolver.query(queryContactUri, null, null, null, null);
		if (c.moveToFirst()) {
			String userName = c.getString(c.getColumnIndex("display_name"));
			String signature = c.getString(c.getColumnIndex("personmsg"));
			String smallAvatar = c.getString(c.getColumnIndex("small_avatar_path"));
			// A gender value of "1" counts as male; any other value, including null, picks the
			// other default avatar.
			boolean isMale = Objects.equal("1", c.getString(c.getColumnIndex("gender")));
			ContactEntry.TYPE type=ContactEntry.TYPE.fromValue(c.getInt(c.getColumnIndex("user_type")));
			query.id(R.id.contact_name).text(userName);
			query.id(R.id.contact_msg).text(signature).visibility(TextUtils.isEmpty(signature) ? View.GONE : View.VISIBLE);
			// With no avatar path, a default picture chosen by user type and gender is shown at
			// once; otherwise Picasso loads the path, sized to the drawer avatar dimensions,
			// center-cropped and made round, into AvatarTarget, which holds the same default.
			if (TextUtils.isEmpty(smallAvatar)) {
				Bitmap defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), DefaultAvatarResolver.getAvatarResId(type, isMale));
				query.id(R.id.contact_avater_image).image(new AvatarDrawable(defaultAvatarBitmap));
			} else {
				AvatarDrawable defaultAvatar = new AvatarDrawable(BitmapFactory.decodeResource(getResources(), DefaultAvatarResolver.getAvatarResId(type, isMale)));
				Picasso.with(getActivity()).
				load(smallAvatar).
				resizeDimen(R.dimen.drawer_account_avatar_width,
						R.dimen.drawer_account_avatar_height)
						.centerCrop().transform(new CircleTransform()).into(avatarTarget = new AvatarTarget(this,defaultAvatar));
			}
			InviteRequestData.INVITETYPE invitetype = InviteRequestData.INVITETYPE.fromValue(inviteData.getInviteType());
			String tmp = new String();
			// An unknown invite type closes the screen instead of showing the info line.
			if (invitetype == null) {
				getActivity().finish();
			}else {
				switch (invitetype) {
				// Whiteboard and meeting invites share the interactive label; a type with no case
				// here leaves tmp empty in the message.
				case WHITEBOARD:
				case MEETTING:
					tmp = getString(R.string.interactive);
					break;
				case VIDEO:
					tmp = getString(R.string.vedio_Conversation);
					break;
				case VOICE:
					tmp = getString(R.string.voice_Conversation);
					break;
				default:
					break;
				}
				query.id(R.id.infoTextView).text(getString(R.string.invite_request_info, new Object[]{userName,tmp}));
			}
		}
		c.close();
	}
	
	/**
	 * The refusal is sent before the activity finishes, so the inviter is notified even though
	 * this screen closes.
	 */
	public void refuseInvite(){
		YoushiMsgService.sendInviteAck(getActivity(), inviteData.getSessionId(), inviteData.getFromUserId(), InviteAckData.InviteAckType.REFUSE);
		getActivity().finish();
	}
	
	/**
	 * Sends the acceptance first, then opens the whiteboard for whiteboard or meeting invites and
	 * voice chat for voice invites, passing the inviter id and session id; video and unknown types
	 * only send the ack and finish.
	 */
	public void acceptInvite(){
		YoushiMsgService.sendInviteAck(getActivity(), inviteData.getSessionId(), inviteData.getFromUserId(), InviteAckData.InviteAckType.ACCEPT);
		InviteRequestData.INVITETYPE invitetype = InviteRequestData.INVITETYPE.fromValue(inviteData.getInviteType());
		if (invitetype != null)
		switch (invitetype) {
		case WHITEBOARD:
		case MEETTING:
			startActivity(InteractiveWhiteBoardActivity.createIntent(getActivity(), true, inviteData.getFromUserId(), inviteData.getSessionId()));
			break;
		case VOICE:
			startActivity(VoiceChatActivity.createIntent(getActivity(), true, inviteData.getFromUserId(), inviteData.getSessionId()));
			break;
		default:
			break;
		}
		getActivity().finish();
	}
	
    /**
     * A field initializer, so the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver inviteCancelReceiver = new InviteCancelReceiver(this);
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		query=new AQuery(getActivity(),view);
		query.id(R.id.refuse_btn).clicked(this);
		query.id(R.id.accept_btn).clicked(this);
		// The inviter id is turned into a string because it forms a path segment of the contact
		// URI.
		bindInviteInfo(currentUserName, String.valueOf(inviteData.getFromUserId()), inviteData,view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refuse_btn:
			refuseInvite();
			break;
		case R.id.accept_btn:
			acceptInvite();
			break;
		default:
			break;
		}
	}


	@Override
	public void y() {
		// Paired with the registration in onCreate.
		getActivity().unregisterReceiver(inviteCancelReceiver);
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop(); 
			ringtone = null;
		}
		super.y();
	}

	
}
