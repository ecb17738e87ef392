/*
 * Hosts a question-bank page in the base fragment's WebView and turns special link prefixes from
 * that page into native screens. The page URL is built from the chosen grade and subject, which
 * are saved in the default account's data so that loadInitialPage restores the last choice. A pick
 * in ChooseSubjectPopup calls onSelected, which sets the title, loads the page and saves the
 * choice. The floating button and the my-questions menu item start other screens with request code
 * 12580, and an OK result for that code reloads the page from the saved choice.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.quanelia.youshi.PreviewWebActivity;
import com.quanelia.youshi.QuestionUploadActivity;
import com.quanelia.youshi.fragment.base.BaseFragment;
import com.quanelia.youshi.view.ChooseSubjectPopup;
import com.quanelia.youshi.view.SelectionListener;

public class KnowledgeWebFragment extends BaseFragment
  implements View.OnClickListener, SelectionListener {

  private static final String TAG =
    KnowledgeWebFragment.class.getSimpleName();

  /**
   * Account store used both to read the user id for URLs and to save the grade and subject choice.
   */
  private AccountStoreImpl account;
  private ChooseSubjectPopup filterPopup;
  /**
   * Last page URL loaded or navigated to; the refresh menu item reloads it.
   */
  private String currentUrl;
  private ZenoAccount accountInfo;

  /**
   * Shows the popup under the given view, or closes it if it is already open.
   */
  private void toggleFilter(View action) {
    if (this.filterPopup.isShowing()) {
      this.filterPopup.dismiss();
    } else {
      this.filterPopup.showAsDropDown(action);
    }
  }

  /**
   * Reads the saved grade id, subject id and subject name from the account's data. If either id is
   * empty, the unfiltered page loads. Otherwise the popup is set to the saved choice, and
   * onSelected loads and saves it.
   */
  private void loadInitialPage() {
    String choosedGradeId =
      AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getData().
        getString(ZenoAccountKey.CHOOSE_GRADE_ID.name());
    String choosedSubjectId =
      AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getData()
        .getString(ZenoAccountKey.CHOOSE_SUBJECT_ID.name());
    String choosedSubjectName =
      AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getData()
        .getString(ZenoAccountKey.CHOOSE_SUBJECT_NAME.name());
    if (TextUtils.isEmpty(choosedGradeId) || TextUtils.isEmpty(choosedSubjectId)) {

      this.getWebView().loadUrl(this.currentUrl =
        String.format("http://questions.example/mobile/?user=%s",
          this.account.getDefaultAccountInfo().getUserId()));
    } else {
      // Integer.parseInt throws if a stored id is not a number.
      this.filterPopup.setSelectedGrade(Integer.parseInt(choosedGradeId));
      this.filterPopup.setSelectedSubject(Integer.parseInt(choosedSubjectId));
      this.onSelected(Integer.valueOf(choosedGradeId), Integer.valueOf(choosedSubjectId), choosedSubjectName);
    }

  }

  @Override
  public void onSelected(int gradeId, int subjectId, String subjectName) {
    // Grade 0 with subject 0 means no filter, so the default title and the unfiltered URL are
    // used.
    if (gradeId == 0 && subjectId == 0) {
      this.getActivity().setTitle(R.string.nav_knowledge_title);
      this.getWebView().loadUrl(this.currentUrl =
        String.format("http://questions.example/mobile/?user=%s",
          this.account.getDefaultAccountInfo().getUserId()));
    } else {
      // The title is the grade name followed directly by the subject name, with no separator.
      this.getActivity().setTitle(String.format("%s%s",
        this.filterPopup.getGradeName(gradeId), subjectName));
      // Example: subject 3 and grade 7 give ?subject=3&grade=7&user= followed by the user id.
      this.getWebView().loadUrl(this.currentUrl =
        String.format("http://questions.example/mobile/?subject=%d&grade=%d&user=%s",
          subjectId, gradeId, this.account.getDefaultAccountInfo().getUserId()));
    }
    // Saves the choice, including the 0/0 case. "0" is not empty, so loadInitialPage later calls
    // onSelected(0, 0, ...) and gets the unfiltered page again.
    Bundle bundle = new Bundle();
    bundle.putString(ZenoAccountKey.CHOOSE_GRADE_ID.name(), String.valueOf(gradeId));
    bundle.putString(ZenoAccountKey.CHOOSE_SUBJECT_ID.name(), String.valueOf(subjectId));
    bundle.putString(ZenoAccountKey.CHOOSE_SUBJECT_NAME.name(), subjectName);
    ZenoAccount za = this.account.getDefaultAccountInfo();
    za.setData(bundle);
    this.account.updateAccountInfo(za);
  }

  @Override
  protected boolean shouldOverrideUrlLoading(WebView view, String url) {
    try {
      if (url.startsWith("open:url=")) {
        String uri = url.substring("open:url=".length());
        // 提取qid
        int qidIndex = uri.lastIndexOf("qid=");
        String qid = qidIndex >= 0 ? uri.substring(qidIndex) : "";
        if (qid.startsWith("qid=")) {
          String[] params = qid.split("&");
          for (int i = 0; i < params.length; ++i) {
            if (params[i].startsWith("qid=")) {
              qid = params[i].substring("qid=".length());
              Log.v(TAG, qid);
              break;
            }
          }
        }
        Log.v(TAG, uri);
        // 处理链接
        uri = "http://questions.example" + uri;
        Log.v(TAG, uri);
        this.startActivity(PreviewWebActivity.createIntent(this.getActivity(), qid, uri));
        return true;
      }
      if (url.startsWith("open:wxr=")) {
        // The rest of the link is parsed as a Uri and played in NORMAL mode with an empty title.
        String uri = url.substring("open:wxr=".length());
        this.startActivity(MicroClassPlayerActivity.createIntent(this.getActivity(),
          MicroClassPlayerActivity.FLAG.NORMAL, "", Uri.parse(uri), null, null));
        return true;
      }
      if (url.startsWith("open:img=")) {
        String uri = url.substring("open:img=".length());
        // The image browser gets a one-entry array and starts at index 0.
        SparseArray<String> array = new SparseArray<>();
        array.put(0, uri);
        this.startActivity(PhotoBrowserActivity.createIntent(this.getActivity(), array, 0));
        return true;
      }
      if (url.startsWith("friend:")) {
        // The text after friend: is passed as the contact id for the info screen.
        String uri = url.substring("friend:".length());
        this.startActivity(DstInfoActivity.createContactIntent(this.getActivity(), uri));
        return true;
      }
      // Only ordinary navigations update currentUrl, so refresh reloads the last real page rather
      // than a special link.
      this.currentUrl = url;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // 12580 is used both by the question upload screen and by the my-questions page, and an OK
      // result from either reloads the page.
      case 12580:
        if (resultCode == Activity.RESULT_OK) {
          this.loadInitialPage();
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    this.startActivityForResult(new Intent(this.getActivity(),
          QuestionUploadActivity.class),
      12580);
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.questionbar_fragment_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_knowledge_bar, container, false);
    // The floating button is looked up in the host activity's layout, so the host must contain
    // floatingActionButton.
    FloatingActionButton floatingActionButton = (FloatingActionButton) this.getActivity().findViewById(R.id.floatingActionButton);
    floatingActionButton.setImageResource(R.drawable.ic_action_question);
    floatingActionButton.setOnClickListener(this);
    // The popup and the account store are created here, before onViewCreated calls
    // loadInitialPage, which needs both.
    this.filterPopup = new ChooseSubjectPopup(v.getContext(), true);
    this.filterPopup.setListener(this);
    this.account = AccountStoreImpl.newInstance(this.getContext());
    this.accountInfo = this.account.getDefaultAccountInfo();
    return v;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_website_refresh:
        this.getWebView().loadUrl(this.currentUrl);
        return true;
      case R.id.action_question_filter:
        // Anchors the popup to the menu item's view as found in the activity.
        this.toggleFilter(this.getActivity().findViewById(R.id.action_question_filter));
        return true;
      case R.id.action_mine_question:
        // Opens the user's own question list in a titled web screen, using the same request code
        // so that returning OK reloads this page.
        this.startActivityForResult(PreviewWebActivity.createTitledIntent(this.getString(R.string.description_mine_questionbar),
            this.getActivity(),
            String.format("http://questions.example/mobile/index/mylist?user=%s",
              AccountStoreImpl.newInstance(this.getActivity()).getDefaultAccountInfo().getUserId())),
          12580);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    // Closes an open popup so it doesn't stay on screen once the fragment pauses.
    if (this.filterPopup != null && this.filterPopup.isShowing()) {
      this.filterPopup.dismiss();
    }
    super.onPause();
  }

  @Override
  @SuppressLint("SetJavaScriptEnabled")
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.loadInitialPage();
  }

}
