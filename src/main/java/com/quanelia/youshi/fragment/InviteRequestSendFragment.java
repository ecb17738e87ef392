/*
 * Sends an invite request from the current account to one contact and shows that contact's header
 * while the request is out. onCreate reads the current user id and registers ackReceiver.
 * onActivityCreated reads the destination id and invite type from the arguments that newInstance
 * stored, and loads the contact row from the content provider. If the row marks the contact
 * offline, a toast is shown and finish is called on k(). Otherwise a dedicated HandlerThread runs
 * workerTask, which wraps a RequestData in a Message and starts YoushiMsgService with it. The
 * refuse button cancels the invite through YoushiMsgService.
 */
package com.quanelia.youshi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.util.CircleTransform;
import com.quanelia.youshi.util.DefaultAvatarResolver;
import com.quanelia.youshi.util.PaletteExtractor;
import com.quanelia.youshi.view.ContactBitmapDrawable;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.AvatarDrawable;
import com.quanelia.zenolib.model.ColorScheme;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.msgclient.InviteRequestData.INVITETYPE;
import com.quanelia.zenolib.msgclient.Message;
import com.quanelia.zenolib.msgclient.RequestData;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

//从我方发起邀请请求
public class InviteRequestSendFragment extends Fragment implements View.OnClickListener {
	/**
	 * Bound to workerThread's looper and assigned only on the online path; onPause nulls it after
	 * removing workerTask, so a send that has not started yet is dropped.
	 */
	private Handler handler;
	/**
	 * Created only when the contact is online, and quit in onDestroy.
	 */
	private HandlerThread workerThread;
	AQuery query;
	Target avatarTarget;

	/**
	 * Current account's user id, set in onCreate before onActivityCreated uses it; workerTask
	 * parses it with Integer.parseInt, so a non-numeric id throws NumberFormatException on the
	 * worker thread.
	 */
	String userId;
	String inviteDstId;
	InviteRequestData.INVITETYPE inviteType;
	int requestId;


	/**
	 * Runs once on workerThread: builds the request from inviteType and the two ids, puts it in a
	 * Message under the data extra key, and starts YoushiMsgService with the new-message action.
	 */
	private Runnable workerTask = new Runnable() {

		@Override
		public void run() {
			RequestData rData = new RequestData();
			rData.setType(inviteType);
			rData.setDstId(Integer.parseInt(inviteDstId));
			rData.setSrcId(Integer.parseInt(userId));

			Intent i = new Intent("IMServer.Action.New.Message");
			i.setClass(k(), YoushiMsgService.class);
			i.putExtra("com.quanelia.youshi.message.data", new Message(rData));
			k().startService(i);
		}

	};
	/**
	 * 创建一个invite发送页面
	 * 
	 * @param dstId
	 * @param inviteType
	 */
	public static InviteRequestSendFragment newInstance(String dstId, InviteRequestData.INVITETYPE inviteType) {
		// The destination id and type are written under EXTRA_INVITE_DSTID and EXTRA_INVITETYPE
		// and read back by the same keys in onActivityCreated; the type goes in as Serializable,
		// which Java enums are.
		InviteRequestSendFragment fragment = new InviteRequestSendFragment();

		Bundle args = new Bundle();
		args.putString(InviteRequestSendFragment.EXTRA_INVITE_DSTID, dstId);
		args.putSerializable(InviteRequestSendFragment.EXTRA_INVITETYPE,
				inviteType);
		fragment.g(args);

		return fragment;
	}

	public static final String EXTRA_INVITE_DSTID = "com.quanelia.youshi.InviteRequestSendFragment.EXTRA_INVITE_DSTID";
	public static final String EXTRA_INVITETYPE = "com.quanelia.youshi.InviteRequestSendFragment.EXTRA_INVITETYPE";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite_send, container,
				false);

		return view;
	}

	/**
	 * A null bitmap changes nothing; otherwise the bitmap is set as the avatar and the
	 * PaletteExtractor colour scheme supplies the background of top_layout and the colours for
	 * contact_name and contact_msg.
	 */
	private void updateHeader(Bitmap bmp) {
		if (bmp == null)
			return;
		PaletteExtractor extractor = new PaletteExtractor(bmp);
		((AQuery) query.b(R.id.contact_avater_image)).a(new ContactBitmapDrawable(bmp));

		ColorScheme scheme = extractor.getColorScheme();

		((AQuery) query.b(R.id.top_layout)).b().setBackgroundColor(scheme.backgroundColor);
		((AQuery) query.b(R.id.contact_name)).e(scheme.nameColor);
		((AQuery) query.b(R.id.contact_msg)).e(scheme.messageColor);
	}

	
	/**
	 * Queries the contacts URI for userId with contactId appended and uses only the first row. The
	 * contact counts as online only when "isonline" is exactly "1"; when the cursor has no row,
	 * the method binds nothing and returns the initial true. Gender "1" means male, and
	 * Objects.equal tolerates a null column.
	 */
	private boolean bindContactInfo(String userId, String contactId,
			INVITETYPE invitetype, View headerView) {
		boolean isUserOnline = true;
		
		Uri contactUri = ZenoContract.ContactEntry.buildContactsUri(userId);
		
		Uri uri = contactUri.buildUpon().appendPath(contactId).build();
		
		Cursor c = k().getContentResolver().query(uri, null, null, null, null);
		
		if (c.moveToFirst()) {
			String name = c.getString(c
					.getColumnIndex("display_name"));
			String msg = c.getString(c
					.getColumnIndex("personmsg"));
			String avatarPath = c
					.getString(c
							.getColumnIndex("small_avatar_path"));
			boolean isOnline = "1".equals(c.getString(c
					.getColumnIndex("isonline")));
			isUserOnline = isOnline;
			boolean isMale = Objects.equal("1", c.getString(c
					.getColumnIndex("gender")));

			ZenoContract.ContactEntry.TYPE type = ZenoContract.ContactEntry.TYPE
					.fromValue(c.getInt(c.getColumnIndex("user_type")));

			((AQuery) query.b(R.id.contact_name)).a((CharSequence) name);
			((AQuery) query.b(R.id.contact_msg)).a((CharSequence) msg).g(
					TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
			// With no avatar path, the default avatar for this user type and gender is used
			// directly; otherwise that default only becomes the holder whose centre bitmap is
			// replaced once Picasso loads the circular, centre-cropped image, which also recolours
			// the header through updateHeader; on failure nothing further is set.
			if (TextUtils.isEmpty(avatarPath)) {
				AvatarDrawable drawable = new AvatarDrawable(BitmapFactory
						.decodeResource(l(),
								DefaultAvatarResolver.getDefaultAvatar(type, isMale)));
				((AQuery) query.b(R.id.contact_avater_image)).a(drawable);
			} else {
				final AvatarDrawable drawable = new AvatarDrawable(
						BitmapFactory.decodeResource(l(),
								DefaultAvatarResolver.getDefaultAvatar(type, isMale)));
				Picasso
						.with(k())
						.load(avatarPath)
						.resizeDimen(R.dimen.drawer_account_avatar_width,
								R.dimen.drawer_account_avatar_height)
						.centerCrop().transform(new CircleTransform())
						.into(avatarTarget = new Target() {
							@Override
							public void onBitmapLoaded(Bitmap bitmap,
									Picasso.LoadedFrom from) {
								drawable.setCenterBitmap(bitmap);
								((AQuery) query.b(R.id.contact_avater_image))
										.a(drawable);
								updateHeader(bitmap);
							}
							@Override
							public void onBitmapFailed(Drawable errorDrawable) {
							}
							@Override
							public void onPrepareLoad(Drawable placeHolderDrawable) {
							}
						});
			}

			String invite_type = new String();

			// MEETTING and WHITEBOARD share the interactive label; for example VIDEO gives
			// vedio_Conversation, and any type without a case leaves the label empty.
			switch (invitetype) {
			case MEETTING:
			case WHITEBOARD:
				invite_type = b(R.string.interactive);
				break;
			case VIDEO:
				invite_type = b(R.string.vedio_Conversation);
				break;
			case VOICE:
				invite_type = b(R.string.voice_Conversation);
				break;
			default:
				break;
			}

			((AQuery) query.b(R.id.infoTextView))
					.a((CharSequence) a(R.string.invite_request_send_info, name, invite_type));

		}
		
		c.close();
		
		return isUserOnline;
		
	}

	public void refuseInvite() {

		// inviteDstId must parse as an int; requestId is passed as it stands in the field.
		YoushiMsgService.startInviteCancel(k(), Integer.parseInt(inviteDstId), requestId);

		k().finish();
	}

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = AccountManager2.getInstance(k()).getCurrentAccount().getUserId();

		// Paired with the unregister in onDestroy, so each create registers exactly one receiver
		// and destroy releases it.
		k()
				.registerReceiver(ackReceiver,
						new IntentFilter("com.velbetor.youshi.imServer.InviteAckAction"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built here rather than in onCreate because it needs the view returned by onCreateView.
		query = new AQuery(k(), v());

		((AQuery) query.b(R.id.refuse_btn)).a(this);
		inviteDstId = j().getString(
				InviteRequestSendFragment.EXTRA_INVITE_DSTID);
		inviteType = (InviteRequestData.INVITETYPE) j().getSerializable(
				InviteRequestSendFragment.EXTRA_INVITETYPE);

		boolean isUserOnline = bindContactInfo(userId, String.valueOf(inviteDstId),
				inviteType, v());
				
		// Online contacts get the send posted to a new worker thread; offline ones get a short
		// toast, and finish is called on k() without sending.
		if (isUserOnline){	
		workerThread = new HandlerThread("NEWMEETING");
		workerThread.start();
		handler = new Handler(workerThread.getLooper());
		handler.post(workerTask);

		}else{
			
			Toast.makeText(k(), R.string.user_offline_invite_title, Toast.LENGTH_SHORT).show();
			k().finish();
			
		}

		
	}

	@Override
	public void onPause() {

		// The null check covers the offline path, where handler is never assigned, and a second
		// pause after the first has already cleared it.
		if (handler != null) {
			handler.removeCallbacks(workerTask);
			handler = null;
		}
		super.onPause();
	}

	private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.refuse_btn:
			refuseInvite();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		k().unregisterReceiver(ackReceiver);
		// Stops the looper of the thread created on the online path; nulling it keeps a repeated
		// call from quitting twice.
		if (workerThread != null) {
			workerThread.quit();
			workerThread = null;
		}
	}

}
