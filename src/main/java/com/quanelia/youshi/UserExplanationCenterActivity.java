/*
 * Shows the signed-in user's question centre: name, avatar and four counters on radio buttons,
 * with a list fragment for the selected radio below them. onCreate builds the views and calls
 * onRetry, which enqueues a tagged user-centre request. onResponse or onErrorResponse then
 * switches the load state to normal or error. requestPending records an unanswered request, so
 * onStop can cancel it by tag and onRestart can send it again.
 */
package com.quanelia.youshi;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient.LQType;
import com.velbetor.youshi.lib.request.micquestion.UserCenterEntry;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;
import com.squareup.picasso.Picasso;

public class UserExplanationCenterActivity extends BaseLoadActivity implements
		RadioGroup.OnCheckedChangeListener, Response.ErrorListener,
		Response.Listener {

	private ImageView userHead;
	private TextView nameText;
	private RadioGroup radioGroup;
	private RadioButton lqRadio, micRadio, bestRadio, praisesRadio;
	private ZenoAccount userInfo;
	private Toolbar toolbar;
	private TabLayout tabLayout;
	/**
	 * True from the moment the request is enqueued until either callback runs; read by onRestart.
	 */
	private boolean requestPending;

	private void initToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.title_activity_user_explanation_center);
		toolbar.setNavigationIcon(R.drawable.ic_action_navigation_back);
		toolbar.setNavigationOnClickListener(new CloseExplanationCenterListener(
				this));
	}

	/**
	 * Picks the list shown under the radios from the checked id. The lq list also becomes the tab
	 * row's listener. The mic and best lists hide the tabs and drop the listener, so the replaced
	 * fragment gets no tab events. The praises radio, or no selection, has no case and leaves the
	 * current content as it is.
	 */
	private void updateContentByRadio() {

		MicQuestionListFragment fragment;
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.lqRB:
			tabLayout.setVisibility(View.VISIBLE);
			fragment = MicQuestionListFragment.newInstance(LQType.LQ_TYPE);
			tabLayout.setOnTabSelectedListener(fragment);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_Panel, fragment).commit();
			break;
		case R.id.micRB:
			tabLayout.setOnTabSelectedListener(null);
			tabLayout.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.content_Panel,
							MicQuestionListFragment.newInstance(LQType.MIC_TYPE))
					.commit();
			break;
		case R.id.bestRB:
			tabLayout.setOnTabSelectedListener(null);
			tabLayout.setVisibility(View.GONE);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.content_Panel,
							MicQuestionListFragment
									.newInstance(LQType.BEST_TYPE)).commit();
			break;
		}
	}

	@Override
	public int getContainerId() {
		return R.id.contentPanel;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		requestPending = false;
		setContentType(ContentType.Error);
	}

	public void showExplanation(UserCenterEntry entry) {

		// The state switches to normal first. Each counter is then written with its format string,
		// for example a praises count of 5 into praises_format, and the list for the checked radio
		// is loaded.
		setContentType(ContentType.Normal);
		nameText.setText(userInfo.getFullName());
		// The small avatar shows the boy icon both while loading and if loading fails.
		Picasso.with(this).load(userInfo.getSmallHeadPicPath()).placeholder(R.drawable.ic_boy).error(R.drawable.ic_boy).into(userHead);
		lqRadio.setText(getString(R.string.lq_format, entry.scoreLq));
		micRadio.setText(getString(R.string.mic_format, entry.mics));
		bestRadio.setText(getString(R.string.best_format, entry.isBests));
		praisesRadio.setText(getString(R.string.praises_format, entry.praises));
		updateContentByRadio();
	}

	@Override
	public void onResponse(Object response) {
		UserCenterEntry entry = (UserCenterEntry) response;
		requestPending = false;
		showExplanation(entry);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_load_with_toolbar;
	}

	@Override
	public int getEmptyLayoutId() {
		return R.layout.base_empty_view;
	}

	@Override
	public int getNormalLayoutId() {
		return R.layout.activity_user_explanation_center;
	}

	@Override
	public int getErrorLayoutId() {
		return R.layout.base_load_error_layout;
	}

	@Override
	public int getLoadingLayoutId() {
		return R.layout.fragment_progress;
	}

	@Override
	protected void onRetry() {
		setContentType(ContentType.Loading);
		// The request is built for the default account's user id, with this activity as both
		// listener and error listener; the class tag lets onStop cancel it.
		Request request = MicQuestionClient.createUserCenterRequest(
				userInfo.getUserId(), this, this);
		request.setTag(UserExplanationCenterActivity.class);
		requestPending = true;
		RequestManager.getInstance(this).addToRequestQueue(request);
	}

	public TabLayout getTabLayout() {
		return tabLayout;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		updateContentByRadio();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nameText = (TextView) findViewById(R.id.nameTv);
		userHead = (ImageView) findViewById(R.id.userHead);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		lqRadio = (RadioButton) findViewById(R.id.lqRB);
		micRadio = (RadioButton) findViewById(R.id.micRB);
		bestRadio = (RadioButton) findViewById(R.id.bestRB);
		praisesRadio = (RadioButton) findViewById(R.id.praisesRB);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Three tabs are added once here. They are only shown, and only have a listener, while the
		// lq radio is checked.
		Tab firstTab = tabLayout.newTab();
		firstTab.setText("全部");
		Tab secondTab = tabLayout.newTab();
		secondTab.setText("增加");
		Tab thirdTab = tabLayout.newTab();
		thirdTab.setText("消耗");
		tabLayout.addTab(firstTab);
		tabLayout.addTab(secondTab);
		tabLayout.addTab(thirdTab);
		radioGroup.setOnCheckedChangeListener(this);
		// The account is read before onRetry, which needs its user id.
		userInfo = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
		initToolbar();
		onRetry();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// A request cancelled in onStop before it answered is issued again.
		if (requestPending) {
			onRetry();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancelling by the class tag stops a pending request from delivering a callback to a
		// stopped activity. requestPending stays true, so onRestart sends the request again.
		RequestManager.getInstance(this).getRequestQueue()
				.cancelAll(UserExplanationCenterActivity.class);
	}
}
