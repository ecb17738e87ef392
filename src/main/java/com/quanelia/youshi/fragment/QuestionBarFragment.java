/*
 * Shows a question-board web page in a WebView, filtered by a grade and subject that the user
 * picks from a popup. When the view is created, the fragment reads the last grade and subject
 * saved in the account extras and either loads the unfiltered page or replays that choice through
 * onSubjectSelected, which loads the filtered page and saves the choice back to the account.
 * Custom link prefixes caught in shouldOverrideUrlLoading open native screens instead of loading.
 * currentUrl tracks the last page so that refresh can reload it.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.PhotobrowserActivity;
import com.quanelia.youshi.PreviewWebActivity;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.fragment.base.BaseWebviewFragment;
import com.quanelia.youshi.view.SubjectPopup;
import com.quanelia.youshi.view.SubjectSelectListener;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.model.ZenoAccountKey;

public class QuestionBarFragment extends BaseWebviewFragment implements SubjectSelectListener {

	/**
	 * Created in onViewCreated and null before it, which is why onCreateOptionsMenu and
	 * onDestroyView check for null.
	 */
	private SubjectPopup mSubjectPopup;

	private static final String LOG_TAG = QuestionBarFragment.class
			.getSimpleName();
	/**
	 * Set on every page the fragment loads itself and on every link the WebView is allowed to
	 * follow; the refresh action reloads it.
	 */
	private String currentUrl;

	/**
	 * Assigned in onViewCreated; loadSavedPage and onSubjectSelected read the user id through it,
	 * so they must not run before that point.
	 */
	private AccountManager2 account;

	public static QuestionBarFragment newInstance() {
		return new QuestionBarFragment();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// When the activity's drawer layout exists and its f(Gravity.LEFT) check is true, no items
		// are added and any open popup is closed; otherwise the fragment's menu items are added.
		if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).drawerLayout != null
				&& ((BaseActivity) getActivity()).drawerLayout.f(Gravity.LEFT)) {
			if (mSubjectPopup != null && mSubjectPopup.isShowing()) {
				mSubjectPopup.dismiss();
			}
		} else {
			super.onCreateOptionsMenu(menu, inflater);
			inflater.inflate(R.menu.questionbar_fragment_menu, menu);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final FloatingActionButton button = (FloatingActionButton) view
				.findViewById(R.id.fabbutton);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new FabClickListener3(this));
		setHasOptionsMenu(true);
		// populate popup
		mSubjectPopup = new SubjectPopup(view.getContext(), true);
		// The popup and listener must exist before loadSavedPage, because its saved-selection
		// branch calls onSubjectSelected, which asks the popup for the grade name.
		mSubjectPopup.setOnSubjectSelectedListener(this);
		account = AccountManager2.getInstance(getView().getContext());
		loadSavedPage();

	}

	private void loadSavedPage() {
		String gradeId = AccountManager2.getInstance(getActivity()).getAccount().getExtras()
				.getString(ZenoAccountKey.CHOOSE_GRADEID.getKeyName());
		String subjectId = AccountManager2.getInstance(getActivity()).getAccount().getExtras()
				.getString(ZenoAccountKey.CHOOSE_SUBJECTID.getKeyName());
		String subjectName = AccountManager2.getInstance(getActivity()).getAccount().getExtras()
				.getString(ZenoAccountKey.CHOOSE_SUBJECTNAME.getKeyName());
		// If either id is missing, the unfiltered page loads. The unfiltered selection saves "0"
		// and "0", which go down the else branch and reach onSubjectSelected(0, 0), loading the
		// unfiltered page again. A non-numeric id makes parseInt throw.
		if (TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(subjectId)) {
			getWebView().loadUrl(
					currentUrl = String.format(
							"http://questions.example/mobile/?user=%s",
							account.getAccount().getUserId()));
		} else {
			// Marks the saved grade and subject in the popup so it opens showing the current
			// choice.
			mSubjectPopup.setGradeId(Integer.parseInt(gradeId));
			mSubjectPopup.setSubjectId(Integer.parseInt(subjectId));
			onSubjectSelected(Integer.valueOf(gradeId),
					Integer.valueOf(subjectId), subjectName);
		}

	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Example: "open:url=/q/view?x=1&qid=42&y=2" gives the uri "/q/view?x=1&qid=42&y=2".
			// The last "qid=" gives "qid=42&y=2", and splitting on "&" leaves "42". With no "qid="
			// in the link, qid stays empty.
			if (url.startsWith("open:url=")) {// 查看链接
				String uri = url.substring("open:url=".length());
				int qidIndex = uri.lastIndexOf("qid=");
				String qid = qidIndex >= 0 ? uri.substring(qidIndex) : "";// 反向查找qid的index并截取后面的所有.
				// This holds whenever "qid=" was found; it is false only for the empty string.
				if (qid.startsWith("qid=")) {// 如果是以qid=开头的,处理掉其余参数
					String[] params = qid.split("&");
					for (int i = 0; i < params.length; i++) {
						if (params[i].startsWith("qid=")) {
							qid = params[i].substring(4);
							Log.v(LOG_TAG, qid);
							break;
						}
					}
				}
				Log.v(LOG_TAG, uri);
				// The path is appended directly to the host, so it needs its own leading slash.
				String t = "http://questions.example" + uri;
				Log.v(LOG_TAG, t);
				startActivity(PreviewWebActivity.createIntent(getActivity(), qid, t));
				return true;
			} else if (url.startsWith("open:wxr=")) {// 播放视频
				String uri = url.substring("open:wxr=".length());
				startActivity(MicroClassPlayerActivity.createIntent(getActivity(), MicroClassPlayerActivity.FLAG.NORMAL, "",
						Uri.parse(uri), null, null));
				return true;
			} else if (url.startsWith("open:img=")) {// 图片大图
				String uri = url.substring("open:img=".length());
				SparseArray<String> mList = new SparseArray<String>();
				mList.put(0, uri);
				startActivity(PhotobrowserActivity.createIntent(getActivity(), mList, 0));
				return true;
			} else if (url.startsWith("friend:")) {// 用户详情
				String user = url.substring("friend:".length());
				startActivity(DstInfoActivity.createIntent(getActivity(), user));
				return true;
			}
			// Only links that are not intercepted are recorded. Returning false lets the WebView
			// load them, and an exception in any branch also falls through to false.
			currentUrl = url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 点击学科标签
	 */
	@Override
	public void onSubjectSelected(int index, int subjectId, String subjectName) {
		// index carries the grade id. Grade 0 with subject 0 means no filter.
		if (index == 0 && subjectId == 0) {
			((BaseActivity) getActivity()).g().d(R.string.question_bar_title);
			getWebView().loadUrl(
					currentUrl = String.format(
							"http://questions.example/mobile/?user=%s",
							account.getAccount().getUserId()));
		} else {
			((BaseActivity) getActivity()).g().a(
					String.format("%s%s", mSubjectPopup.getGradeName(index), subjectName));
			// For example, subject 3 and grade 2 give a query of subject=3&grade=2 followed by the
			// user id.
			getWebView().loadUrl(
					currentUrl = String
							.format("http://questions.example/mobile/?subject=%d&grade=%d&user=%s",
									subjectId, index, account.getAccount().getUserId()));
		}
		// Both ids are stored as strings, including "0", so that the next loadSavedPage replays
		// this exact selection.
		Bundle args = new Bundle();
		args.putString(ZenoAccountKey.CHOOSE_GRADEID.getKeyName(),
				String.valueOf(index));
		args.putString(ZenoAccountKey.CHOOSE_SUBJECTID.getKeyName(),
				String.valueOf(subjectId));
		args.putString(ZenoAccountKey.CHOOSE_SUBJECTNAME.getKeyName(),
				subjectName);
		Account2 account2 = account.getAccount();
		account2.putExtras(args);
		account.saveAccount(account2);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_website_refresh: {
			getWebView().loadUrl(currentUrl);
		}
			break;
		case R.id.action_question_filter: {
			// The menu item's own view is looked up to anchor the dropdown under it.
			View menu = getActivity().findViewById(R.id.action_question_filter);
			toggleSubjectPopup(menu);
		}
			break;
		case R.id.action_mine_question: {
			startActivityForResult(PreviewWebActivity.createIntentWithTitle(
					getString(R.string.description_mine_questionbar),
					getActivity(),
					String.format(
							"http://questions.example/mobile/index/mylist?user=%s",
							AccountManager2.getInstance(getActivity()).getAccount().getUserId())),
					REQUEST_CODE_VIEW_MINE_QUESTIONS);
			break;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
		// Every item handled above reports that it consumed the click.
		return true;
	}

	private void toggleSubjectPopup(View itemView) {
		if (mSubjectPopup.isShowing()) {
			mSubjectPopup.dismiss();
		} else {
			mSubjectPopup.showAsDropDown(itemView);
		}
	}

	/**
	 * Matches the result of the my-questions screen in onActivityResult.
	 */
	private static final int REQUEST_CODE_VIEW_MINE_QUESTIONS = 12580;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_VIEW_MINE_QUESTIONS: {
			if (resultCode == Activity.RESULT_OK) {
				// Reloads the saved grade and subject selection, not currentUrl.
				loadSavedPage();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Closes the popup before the view is torn down so that its window is not left showing.
		if (mSubjectPopup != null && mSubjectPopup.isShowing()) {
			mSubjectPopup.dismiss();
		}
		super.onDestroyView();
	}

}
