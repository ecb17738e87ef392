/*
 * Shows the signed-in user's PK result against the fighter named in the intent, and shares it.
 * initViews fills the header from the account, picks a win, tie or loss string from the scores
 * array and keeps that text and the outcome in fields. The share button reads those fields to
 * build a link and calls shareResult, which sets up a ShareContent dialog.
 */
package com.velbetor.microlectureworkshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.velbetor.youshi.share.ShareContent;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;

/**
 * PK结果分享
 */
public class PKResultShareActivity extends AppCompatActivity implements
		View.OnClickListener {
	private AQuery query;
	private String resultText;
	private int[] scores;
	private String fighterName;
	/**
	 * Written only on a win (1) or a loss (2). The field starts at 0 and is not reset on a tie.
	 */
	int outcome=0; // 0 平  1 赢 2 输

	public static final String EXTRA_SCORES = "PKResultShareActivity.EXTRA_SCORES";
	public static final String EXTRA_FIGHTER = "PKResultShareActivity.EXTRA_FIGHTER";

	/**
	 * The scores array needs at least four entries, because initViews reads indexes 0 to 3 without
	 * checks.
	 */
	public static Intent createIntent(Context context, String fighter,
			int[] scores) {
		Intent intent = new Intent(context, PKResultShareActivity.class);
		intent.putExtra(EXTRA_SCORES, scores);
		intent.putExtra(EXTRA_FIGHTER, fighter);
		return intent;
	}

	private void initViews() {

		getSupportActionBar().b(new ColorDrawable(0));
		getSupportActionBar().b(android.R.color.transparent);
		getSupportActionBar().b(true);
		getSupportActionBar().a(R.layout.pk_shareactionbar);
		getSupportActionBar().d(true);
		query = new AQuery(this);
		query.b(R.id.iv_share).clicked(this);  //分享
		query.b(R.id.tv_left).text(AccountManager2.getInstance(this).getAccount().getNickName());
		String avatarUrl=AccountManager2.getInstance(this).getAccount().getAvatarUrl();
		query.b(R.id.iv_left).image(avatarUrl, true, true, 0, 0);

		// The sign of scores[3] selects the string. For example, {10,6,3,1} gives the winner text
		// with outcome 1, and the last format argument is 10-6-3 = 1.
		scores = getIntent().getIntArrayExtra(EXTRA_SCORES);
		int i = R.string.pk_result_share_loser;
		if (scores[3] == 0)
			i = R.string.pk_result_share_ping;
		else if (scores[3] > 0){
			i = R.string.pk_result_share_winner;
			outcome=1;
		}
		else {
			outcome=2;
		}
		fighterName = getIntent().getStringExtra(EXTRA_FIGHTER);
		resultText = getString(i, fighterName, Integer.valueOf(scores[0]),
				Integer.valueOf(scores[1]), Integer.valueOf(scores[2]),
				Integer.valueOf(scores[0] - scores[1] - scores[2]));
		query.b(com.velbetor.youshi.R.id.tv_invite).text(resultText);
	}

	/**
	 * The parameters are mapped in a non-obvious way. text becomes the title link, URL and site
	 * URL. shareUrl becomes the text and comment. desc becomes the title, and forImage sets silent
	 * mode.
	 */
	public void shareResult(Context context, boolean forImage, String url,
			boolean shareLink, String filePath, String text, String desc,
			String shareUrl) {
		ShareContent shareContent = new ShareContent();
		shareContent.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		shareContent.setTitle(desc);
		shareContent.setTitleUrl(text);
		shareContent.setText(shareUrl);
		shareContent.setCallback(new ShareCallback(this));
		// If shareLink is true, the bglayout view is shared. Otherwise the image at filePath is
		// shared.
		if (shareLink)
			shareContent.setViewToShare(findViewById(R.id.bglayout));
		else
			shareContent.setImagePath(filePath);
		shareContent.setUrl(text);
		shareContent.setComment(shareUrl);
		shareContent.setSite(context.getString(R.string.app_name));
		shareContent.setSiteUrl(text);
		shareContent.setSilent(forImage);
		if (url != null)
			shareContent.setPlatform(url);
		shareContent.disableSSOWhenAuthorize();
		shareContent.setDialogMode();
		shareContent.show(context);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_share:
			Account2 account = AccountManager2.getInstance(this).getAccount();
			// The link path holds eight comma-separated fields: three scores, their derived
			// difference, the user id, the outcome, the own nickname and the fighter name. The
			// share text replaces the first character of resultText with "我".
			shareResult(this, false, null, true, null, String.format(
					"http://www.pkshare.example/Share/games/pkgame/%s,%s,%s,%s,%s,%s,%s,%s",
					Integer.valueOf(scores[0]),
					Integer.valueOf(scores[1]), Integer.valueOf(scores[2]),
					Integer.valueOf(scores[0] - scores[1] - scores[2]),
					account.getUserId(),
					Integer.valueOf(outcome),
					account.getNickName(),
					fighterName),
					getString(R.string.pk_result_share_Title), "我"
							+ resultText.substring(1));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.pkresultshare);
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come before initViews, so the new extras replace the old ones.
		setIntent(intent);
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		// The Up button acts like Back and reports the item as handled.
		case android.R.id.home:
			onBackPressed();
		}
		return true;
	}
}
