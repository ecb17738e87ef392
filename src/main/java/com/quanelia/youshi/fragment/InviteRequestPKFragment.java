/*
 * Prompts the user about an incoming knowledge-fight invitation: it decodes the InviteRequestData
 * passed in as bytes, rings the alarm tone, shows the inviter and the current user side by side
 * with the subject, and offers accept or refuse. onCreate decodes the data, registers the cancel
 * receiver and starts the tone. onViewCreated binds the views and schedules InviteTimeoutTask 45
 * seconds out on timeoutHandler. showCancelledState switches the ViewSwitcher to its second child
 * and hides the buttons, and y() unregisters the receiver, stops the tone and drops any pending
 * timeout.
 */
package com.quanelia.youshi.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.FightActivity;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.msgclient.InviteAckData;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry;
import com.quanelia.zenolib.service.YoushiMsgService;

public class InviteRequestPKFragment extends Fragment implements View.OnClickListener {

	String currentUserName;
	private AQuery query;
	InviteRequestData inviteData;
	Ringtone ringtone;
	private ViewSwitcher switcher;
	/**
	 * Set from the contact row in bindInviteInfo; showCancelledState uses it in the cancel text,
	 * so it stays null if no row was found.
	 */
	private String opponentName;
	public static InviteRequestPKFragment newInstance(byte[] data) {
		InviteRequestPKFragment f = new InviteRequestPKFragment();
		Bundle b = new Bundle();
		b.putByteArray("com.velbetor.youshi.imServer.EXTRA_INVITEREQUESTDATA", data);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_inviterequest_pk, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUserName = AccountManager2.getInstance(getActivity()).getCurrentAccount().getUserId();

		inviteData=new InviteRequestData();
		inviteData.decode(getArguments().getByteArray("com.velbetor.youshi.imServer.EXTRA_INVITEREQUESTDATA"));
		getActivity().registerReceiver(cancelReceiver, new IntentFilter("com.velbetor.youshi.imServer.InviteCancelAction"));
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtone = RingtoneManager.getRingtone(getActivity(), notification);
		ringtone.play();

	}

	/**
	 * The opponent goes on the left and the current account on the right; both avatars are loaded
	 * through AQuery with memory and file caching on.
	 */
	private void bindOpponentInfo(Cursor c ) {
		String opponentAvatar = c.getString(c.getColumnIndex("small_avatar_path"));
		Account2 account=AccountManager2.getInstance(getActivity()).getCurrentAccount();
		String rightAvatar=account.getAvatarPath();
		query.id(R.id.tv_left).text(opponentName);
		query.id(R.id.tv_right).text(AccountManager2.getInstance(getActivity()).getCurrentAccount().getDisplayName());
		query.id(R.id.iv_right).image(rightAvatar,true,true,0,0);
		query.id(R.id.iv_left).image(opponentAvatar,true,true,0,0);
	}

	/**
	 * With no contact row nothing is bound; otherwise the name is stored for later messages and
	 * the subject is resolved from the invite's ordinal for the info line.
	 */
	private void bindInviteInfo(String ownerId, String contactId, InviteRequestData inviteData,View v) {
		ContentResolver resolver = getActivity().getContentResolver();
		Uri queryContactUri = ContactEntry.buildUri(ownerId).buildUpon().appendPath(contactId).build();
		Cursor c = resolver.query(queryContactUri, null, null, null, null);
		if (c.moveToFirst()) {
			opponentName = c.getString(c.getColumnIndex("display_name"));
			bindOpponentInfo(c);
			InviteRequestData.PKSubjectName pkSubjectName = InviteRequestData.PKSubjectName.fromOrdinal(inviteData.getSubjectOrdinal());
			String tmp = pkSubjectName.getSubjectName() +" "+ getString(R.string.knowledgefight);
			query.id(R.id.tv_invite).text(getString(R.string.pk_invite_request_info, new Object[]{opponentName,tmp}));
		}
		c.close();
	}

    /**
     * Created during construction, so it runs its callbacks on the looper of the thread that built
     * the fragment.
     */
    Handler timeoutHandler = new Handler();
	public void refuseInvite(){
		YoushiMsgService.sendInviteAck(getActivity(), inviteData.getSessionId(), inviteData.getFromUserId(), InviteAckData.InviteAckType.REFUSE);
		getActivity().finish();
	}

	/**
	 * The acceptance goes out before FightActivity starts, and the subject ordinal is passed on so
	 * the fight uses the invited subject.
	 */
	public void acceptInvite(){
		YoushiMsgService.sendInviteAck(getActivity(), inviteData.getSessionId(), inviteData.getFromUserId(), InviteAckData.InviteAckType.ACCEPT);
		Intent intent = FightActivity.createIntent(getActivity(), true, inviteData.getFromUserId(), inviteData.getSessionId(), inviteData.getSubjectOrdinal());
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Shows the cancel message and the result child of the switcher, and hides the network hint
	 * and buttons so the invite can no longer be answered.
	 */
	final void showCancelledState(){
		query.id(R.id.tv_result).text(getString(R.string.PKinviteCancel, new Object[]{opponentName}));
		switcher.setDisplayedChild(1);
		query.id(R.id.tv_network_promput).visibility(View.GONE);
		query.id(R.id.btnlayout).visibility(View.GONE);
	}
    
	/**
	 * A field initializer, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver cancelReceiver = new PkInviteCancelReceiver(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read before bindInviteInfo so that showCancelledState has a switcher to change.
		switcher = (ViewSwitcher) getView().findViewById(R.id.vs2);

		query=new AQuery(getActivity(),view);
		query.id(R.id.refuse_btn).clicked(this);
		query.id(R.id.accept_btn).clicked(this);
		bindInviteInfo(currentUserName, String.valueOf(inviteData.getFromUserId()), inviteData,view);
		// InviteTimeoutTask runs 45000 ms after the view is created unless y() removes it first.
		timeoutHandler.postDelayed(new InviteTimeoutTask(this), 45000L);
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
		getActivity().unregisterReceiver(cancelReceiver);
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop(); 
			ringtone = null;
		}
		// Passing null removes every pending callback, including the timeout, so it cannot run
		// after this point.
		timeoutHandler.removeCallbacksAndMessages(null);
		super.y();
	}


}
