/*
 * Sends a PK (knowledge fight) invite to a contact and shows both players' avatars and names with
 * the chosen subject. onActivityCreated reads the destination, type and subject index from the
 * arguments and binds the contact row. An offline contact switches straight to the result view. An
 * online contact gets workerTask sent on a one-off HandlerThread, and a timeout message is
 * scheduled on delayHandler. btnclick acts on isInviting: while inviting it cancels and calls
 * finish on k(); once a result is shown it starts MainAcitivty with the choose-contacts action.
 */
package com.quanelia.youshi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.au;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.quanelia.youshi.MainAcitivty;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.msgclient.InviteRequestData.INVITETYPE;
import com.quanelia.zenolib.msgclient.InviteRequestData.PKSubjectName;
import com.quanelia.zenolib.msgclient.Message;
import com.quanelia.zenolib.msgclient.RequestData;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.quanelia.zenolib.soap.ZenoWebClient;

//从我方发起邀请请求
public class InviteRequestSendPKFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * The no-argument Handler binds to the looper of the thread constructing the fragment; it only
	 * carries the no-response timeout, which onDestroy clears.
	 */
	Handler delayHandler = new Handler();
	private Handler handler;
	private ViewSwitcher viewSwitcher;

	/**
	 * True until showResult runs; onClick uses it to choose between cancelling and picking another
	 * contact.
	 */
	private boolean isInviting = true;
	private AQuery query;

	String contactName;
	String userId;
	String dstId;
	INVITETYPE inviteType;
	int requestId;
	/**
	 * Ordinal into PKSubjectName, used for the subject text in the invite line.
	 */
	int subjectIndex;

	private Runnable workerTask = new Runnable() {

		@Override
		public void run() {
			RequestData rData = new RequestData();
			rData.setType(inviteType);
			rData.setDstId(Integer.parseInt(dstId));
			rData.setSrcId(Integer.parseInt(userId));

			Intent rd = new Intent("IMServer.Action.New.Message");
			rd.setClass(k(), YoushiMsgService.class);
			rd.putExtra("com.quanelia.youshi.message.data", new Message(rData));
			k().startService(rd);
		}

	};

	/**
	 * 创建一个invite发送页面
	 * 
	 * @param dstId
	 * @param inviteType
	 * @param subject
	 */
	public static InviteRequestSendPKFragment newInstance(String dstId,
			INVITETYPE inviteType, int subject) {
		InviteRequestSendPKFragment fragment = new InviteRequestSendPKFragment();

		Bundle args = new Bundle();
		args.putString(InviteRequestSendPKFragment.EXTRA_INVITE_DSTID, dstId);
		args.putSerializable(InviteRequestSendPKFragment.EXTRA_INVITETYPE,
				inviteType);
		args.putInt(InviteRequestSendPKFragment.EXTRA_INVITE_SUBJCET, subject);
		fragment.g(args);

		return fragment;
	}

	public static final String EXTRA_INVITE_DSTID = "com.quanelia.youshi.InviteRequestSendPKFragment.EXTRA_INVITE_DSTID";
	public static final String EXTRA_INVITETYPE = "com.quanelia.youshi.InviteRequestSendPKFragment.EXTRA_INVITETYPE";
	public static final String EXTRA_INVITE_SUBJCET = "com.quanelia.youshi.InviteRequestSendPKFragment.EXTRA_INVITE_SUBJCET";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_invite_send_pk,
				container, false);

		return view;
	}

	/**
	 * The cursor must already sit on the contact row: the right image gets that row's
	 * small_avatar_path and the left image gets the current account's avatar path.
	 */
	private void bindAvatars(Cursor c) {
		String rightAvatarPath = c
				.getString(c
						.getColumnIndex("small_avatar_path"));

		String leftAvatarPath = AccountManager2.getInstance(k()).getCurrentAccount()
				.getAvatarPath();
		
		AQuery right = (AQuery)query.b(R.id.iv_right);
		right.a(rightAvatarPath,true,true,0,0);

		AQuery left = (AQuery)query.b(R.id.iv_left);
		left.a(leftAvatarPath,true,true,0,0);

	}

	/**
	 * Used by the offline path and the timeout. It hides the network prompt, switches to child 1
	 * of viewSwitcher, changes the button background and clears isInviting, so the next click
	 * opens the contact chooser instead of cancelling.
	 */
	private void showResult(String s) {

		((AQuery) query.b(R.id.btnclick)).i().setBackgroundResource(
				R.drawable.pk_change_fighter);

		((AQuery) query.b(R.id.tv_network_promput)).g(View.GONE);

		viewSwitcher.setDisplayedChild(1);

		isInviting = false;
		((AQuery) query.b(R.id.tv_result)).a((CharSequence) s);
	}

	private void showMessageRes(int resId){
		showResult(b(resId));
	}

	/**
	 * Returns false only when a row exists and "isonline" is not "1", closing the cursor before
	 * that early return; with no row it binds nothing and returns true.
	 */
	private boolean bindContactInfo(String userId, String contactId,
			INVITETYPE invitetype, View headerView) {

		Uri contactUri = ZenoContract.ContactEntry.buildContactsUri(userId);

		Uri uri = contactUri.buildUpon().appendPath(contactId).build();

		Cursor c = k().getContentResolver().query(uri, null, null, null, null);

		boolean retVal = true;

		if (c.moveToFirst()) {
			boolean isOnline = "1".equals(c.getString(c
					.getColumnIndex("isonline")));

			if (!isOnline) {
				c.close();
				return isOnline;
			}

			contactName = c.getString(c
					.getColumnIndex("display_name"));

			bindAvatars(c);

			((AQuery) query.b(R.id.tv_left)).a((CharSequence) AccountManager2.getInstance(k())
					.getCurrentAccount().getDisplayName());
			
			((AQuery) query.b(R.id.tv_right)).a((CharSequence) contactName);

			((AQuery) query.b(R.id.tv_invite)).a((CharSequence) a(
					R.string.pk_invite_request_send_info, contactName,
					(InviteRequestData.PKSubjectName.fromOrdinal(subjectIndex))
							.getSubjectName()
							+ " "
							+ b(R.string.knowledgefight)));

		}

		c.close();

		return retVal;

	}

	/**
	 * Cancels through the message service, clears the server-side question for requestId, then
	 * calls finish on k().
	 */
	public void cancelInvite() {

		YoushiMsgService.startInviteCancel(k(), Integer.parseInt(dstId), requestId);
		ZenoWebClient.newInstance().clearQuestion(requestId);
		k().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = AccountManager2.getInstance(k()).getCurrentAccount().getUserId();

		k()
				.registerReceiver(ackReceiver,
						new IntentFilter("com.velbetor.youshi.imServer.InviteAckAction"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		viewSwitcher = (ViewSwitcher) v().findViewById(R.id.vs1);

		query = new AQuery(k(), v());

		((AQuery) query.b(R.id.btnclick)).a(this);
		dstId = j().getString(EXTRA_INVITE_DSTID);
		inviteType = (INVITETYPE) j().getSerializable(EXTRA_INVITETYPE);
		// -1 marks a missing argument, and the next line replaces it; for example, arguments
		// without a subject give PKSubjectName.HISTORY.ordinal().
		subjectIndex = j().getInt(EXTRA_INVITE_SUBJCET, -1);
		subjectIndex = subjectIndex == -1 ? PKSubjectName.HISTORY.ordinal()
				: subjectIndex;

		boolean isOnline = bindContactInfo(userId, String.valueOf(dstId),
				inviteType, v());

		if (isOnline) {

			final HandlerThread workerThread = new HandlerThread("NEWMEETING");
			workerThread.start();
			handler = new Handler(workerThread.getLooper());
			handler.post(workerTask);
			// Posted after workerTask on the same looper, so the send runs first and the thread
			// then quits; if onPause removes workerTask before it runs, this task still ends the
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					workerThread.quit();
				}
			});

		} else {

			showMessageRes(R.string.pk_user_offline_invite_title);
			// Returning here skips the timeout, so the offline message is not later replaced by
			// the no-response text.
			return;
		}

		// 45秒内没有应答时显示提示
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Showing this result also clears isInviting, turning the button into the
				// pick-another-contact action.
				showMessageRes(R.string.book_no_response);
			}
		}, 45000L);

	}

	@Override
	public void onPause() {

		if (handler != null) {
			handler.removeCallbacks(workerTask);
			handler = null;
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnclick:
				// While the invite is pending, the button cancels it and ends the screen; the
				// intent below is only reached after a result has been shown.
				if (isInviting) {
					cancelInvite();
					return;
				}
				Intent i = new Intent(k(), MainAcitivty.class);
				i.setAction("com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_CONTACTS");
				au.b(k(), i);
				break;
		}
	}

	private BroadcastReceiver ackReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		k().unregisterReceiver(ackReceiver);
		// Passing null removes every pending message and callback, so the timeout cannot touch the
		// views after the fragment is destroyed.
		delayHandler.removeCallbacksAndMessages(null);
	}

}
