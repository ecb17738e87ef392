/*
 * Builds a dialog for the PK fight screens whose text, images and button actions are all chosen by
 * an integer tag. newInstance packs the tag, the opponent name and two score arrays into the
 * arguments; onCreateView reads them back into fields and sets up the view for that tag, and
 * onClick later branches on the same tag field to send answers to a FightActivity host, open
 * MainAcitivty sections, share results or finish the activity. onActivityCreated and onStart then
 * set cancel rules, a transparent background and a fixed width.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.au;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.FightActivity;
import com.velbetor.microlectureworkshop.PKResultShareActivity;
import com.velbetor.youshi.R;
import com.quanelia.youshi.MainAcitivty;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.squareup.picasso.Picasso;

public class PKAlertFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Defaults to TAG_WAITING when no arguments are set.
	 */
	private int tag = 0;
	private String fightName;
	/**
	 * Result tags need at least four entries here, because the result text reads indexes 0, 1 and
	 * 3.
	 */
	private int[] scores;
	/**
	 * Passed unchanged to PKResultShareActivity when a result is shared.
	 */
	private int[] allScores;

	public PKAlertFragment() {
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);

	}

	public static PKAlertFragment newInstance(int tag, String fightName,
			int[] scores, int[] allScores) {
		PKAlertFragment fg = new PKAlertFragment();
		Bundle b = new Bundle();
		b.putInt(EXTRA_TAG, tag);
		b.putString(EXTRA_FIGHTNAME, fightName);
		b.putIntArray(EXTRA_SCORES, scores);
		b.putIntArray(EXTRA_SCORES_ALL, allScores);
		fg.setArguments(b);

		return fg;
	}

	/**
	 * Replaces the alert text, then posts an ExitAlertRunnable on that text view to run 1000 ms
	 * later; query must already be set by onCreateView.
	 */
	public void showExitPrompt() {
		query.id(R.id.tvAlert).text(getString(R.string.pk_exit_alert3));
		query.id(R.id.tvAlert).getView()
				.postDelayed(new ExitAlertRunnable(PKAlertFragment.this), 1000);
	}

	public void showStartTimeout() {
		query.id(R.id.pk_start).c();
		query.id(R.id.tvAlert).text(R.string.pk_start_timeout);
	}

	/**
	 * Leaves both score arrays null, so it suits only the tags that never read scores.
	 */
	public static PKAlertFragment newInstance(int tag, String fightName) {
		return PKAlertFragment.newInstance(tag, fightName, null, null);
	}

	private AQuery query;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pk_alert_fragment, null);

		// The AQuery wrapper is kept in a field so showExitPrompt, showStartTimeout and onClick
		// can reach the same view later.
		query = new AQuery(view);

		if (getArguments() != null) {
			tag = getArguments().getInt(EXTRA_TAG);
			fightName = getArguments().getString(EXTRA_FIGHTNAME);
			scores = getArguments().getIntArray(EXTRA_SCORES);
			allScores = getArguments().getIntArray(EXTRA_SCORES_ALL);
		}

		// Unknown tags match no case and keep the layout defaults, though the click listeners and
		// account header below are still set.
		switch (tag) {
		case TAG_WAITING:
			query.id(R.id.pk_start).visibility(View.GONE);
			query.id(R.id.tvAlert).text(R.string.pk_start_waiting);
			break;
		case TAG_GOTO_LEARN:
			query.id(R.id.pk_start).f(R.drawable.pk_learn);
			query.id(R.id.tvAlert).text(R.string.pk_goto_learn);
			break;
		case TAG_ALERT_CHANGE:
			query.id(R.id.pk_start).f(R.drawable.pk_changeperson);
			query.id(R.id.tvAlert).text(
					this.getString(R.string.pk_alert_change_fighter, fightName));
			break;
		case TAG_ALERT_EXIT_FIGHT:// 提示是否发送比赛结束
			query.id(R.id.pk_start).visibility(View.GONE);
			query.id(R.id.leave_operate).c();
			query.id(R.id.tvAlert).text(
					this.getString(R.string.pk_alert_ask_for_exit, fightName));
			break;

		case TAG_FORCE_EXIT_FIGHT:
			query.id(R.id.pk_start).visibility(View.GONE);
			query.id(R.id.leave_operate).c();
			query.id(R.id.tvAlert).text(getString(R.string.pk_exit_alert));

			query.id(R.id.pk_minus1).f(R.drawable.pk_ask_exit);
			query.id(R.id.pk_lethergo).f(R.drawable.pk_force_exit).visibility(
					View.GONE);

			break;// 请求对方结束比赛

		// Without break statements the lose case runs on into the win and draw steps, so all three
		// result tags share the button images and the text below; the format string is chosen
		// again from the tag.
		case TAG_LOSE_RESULT:
			query.id(R.id.iv_result).f(R.drawable.pk_lose_score);

		case TAG_WIN_RESULT:
			query.id(R.id.iv_result).c();
		case TAG_PING_RESULT:
			query.id(R.id.pk_start).visibility(View.GONE);
			query.id(R.id.leave_operate).c();
			query.id(R.id.pk_minus1).f(R.drawable.pk_go_on);
			query.id(R.id.pk_lethergo).f(R.drawable.pk_not_go_on);
			query
					.id(R.id.tvAlert)
					.text(
							String
									.format(
											getString(tag == TAG_WIN_RESULT ? R.string.pk_result_win
													: tag == TAG_LOSE_RESULT ? R.string.pk_result_lose
															: R.string.pk_result_ping),
											scores[0], scores[1],
											scores[3]));
			break;

		case TAG_FORCE_EXITED:
			query.id(R.id.pk_start).visibility(View.GONE);
			query.id(R.id.leave_operate).c();
			query.id(R.id.tvAlert).text(getString(R.string.pk_fighter_leave));

			query.id(R.id.pk_minus1).f(R.drawable.pk_minus1);
			query.id(R.id.pk_lethergo).f(R.drawable.pk_lethergo);
			break;
		}

		// Listeners go on all three buttons for every tag; onClick ignores any pairing of button
		// and tag it does not list.
		query.id(R.id.pk_start).clicked(this);
		query.id(R.id.pk_lethergo).clicked(this);
		query.id(R.id.pk_minus1).clicked(this);

		// The header shows the signed-in account's user name, and Picasso loads its avatar from
		// the header URL.
		String uname = AccountManager2.getInstance(getActivity()).getCurrentAccount().getUserName();
		query.id(R.id.tvName).text(uname);
		String url = AccountManager2.getInstance(getActivity()).getCurrentAccount().getHeaderUrl();

		Picasso.with(getActivity()).load(url).into(query.id(R.id.ivHeader).getImageView());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Back can dismiss the dialog only for TAG_FORCE_EXIT_FIGHT, and touches outside it never
		// do.
		getDialog().setCancelable(tag == TAG_FORCE_EXIT_FIGHT);
		getDialog().setCanceledOnTouchOutside(false);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pk_lethergo:
			// On the exit question this button sends answer 3 and posts a ForceExitRunnable 500 ms
			// later; on a result it opens the share screen with the name and all scores, then
			// finishes the fight activity.
			switch (tag) {
			case TAG_ALERT_EXIT_FIGHT:
				((FightActivity) getActivity()).sendAnswer(3);
				Runnable r = new ForceExitRunnable(PKAlertFragment.this);
				v.postDelayed(r, 500);
				break;
			
			case TAG_WIN_RESULT:
			case TAG_LOSE_RESULT:
			case TAG_PING_RESULT:
				startActivity(PKResultShareActivity.createIntent(getActivity(),fightName,allScores));
				getActivity().finish();
				break;
			}

			break;
		case R.id.pk_minus1:
			// This button sends answer 2 on a forced exit and then hides itself so it cannot be
			// tapped again, sends answer 4 on the exit question, restarts the round after a
			// result, and finishes the activity once the opponent has left.
			switch (tag) {
			case TAG_FORCE_EXIT_FIGHT:
				((FightActivity) getActivity()).sendAnswer(2);
				query.id(R.id.tvAlert).text(
						getString(R.string.pk_exit_alert2));
				query.id(R.id.pk_minus1).visibility(View.GONE);


				break;

			case TAG_ALERT_EXIT_FIGHT:
				((FightActivity) getActivity()).sendAnswer(4);
				this.a();
			
				break;

			case TAG_WIN_RESULT:
			case TAG_LOSE_RESULT:
			case TAG_PING_RESULT:
				this.a();
				((FightActivity)getActivity()).restartRound();
				break;
			case TAG_FORCE_EXITED: {
				getActivity().finish();
			}
				break;
			}
			break;
		// Both waiting and changing opponent lead to MainAcitivty with the choose-contacts action,
		// while TAG_GOTO_LEARN uses the choose-discover action.
		case R.id.pk_start:
			switch (tag) {
			case TAG_WAITING:
			case TAG_ALERT_CHANGE:
				Intent intent = new Intent(getActivity(), MainAcitivty.class);
				intent.setAction("com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_CONTACTS");
				au.b(getActivity(), intent);
				break;
			case TAG_GOTO_LEARN:
				intent = new Intent(getActivity(), MainAcitivty.class);
				intent.setAction("com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_DISCOVER");
				au.b(getActivity(), intent);
				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// The width comes from the pk_alertDialog_width dimension and the height wraps the
		// content; this runs on every start.
		getDialog().getWindow().setLayout(
				getResources().getDimensionPixelSize(R.dimen.pk_alertDialog_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	static final String EXTRA_TAG = "PKAlertFragment.EXTRA_TAG"; // 提示progress,
																	// SHOW
																	// TYPE
	static final String EXTRA_FIGHTNAME = "PKAlertFragment.EXTRA_FIGHTNAME";

	static final String EXTRA_SCORES = "PKAlertFragment.EXTRA_SCORES";

	static final String EXTRA_SCORES_ALL = "PKAlertFragment.EXTRA_SCORES_ALL";

	/**
	 * Tag values 0 to 8, picked in newInstance, select both the setup in onCreateView and the
	 * button actions in onClick.
	 */
	static final int TAG_WAITING = 0;
	static final int TAG_GOTO_LEARN = 1;

	static final int TAG_ALERT_CHANGE = 2;// 是否确定对话情况一
	static final int TAG_ALERT_EXIT_FIGHT = 3;// 提示是否发送比赛结束
	static final int TAG_FORCE_EXIT_FIGHT = 4;// 请求对方结束比赛
	static final int TAG_WIN_RESULT = 5;
	static final int TAG_LOSE_RESULT = 6;
	static final int TAG_PING_RESULT = 7;
	static final int TAG_FORCE_EXITED = 8;
}
