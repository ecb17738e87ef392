/*
 * Loads one LQType of micro-class list for the default account and shows it through the base
 * fragment's Loading, Error, Empty and Normal states. newInstance stores the type in the
 * arguments, and onViewCreated reads it, looks up the account and calls loadData. loadData cancels
 * earlier requests tagged with this class and queues a new one, with this fragment as both the
 * success and the error listener. A successful response is stored and handed to a
 * QuestionListUpdater posted to the RecyclerView, which builds the adapter. Tab changes then
 * re-filter the stored list through filterByTab, and onStop cancels any tagged request still
 * pending.
 */
package com.quanelia.youshi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout.OnTabSelectedListener;
import android.support.design.widget.TabLayout.Tab;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient.LQType;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;

/**
 * 微课问题列表fragment
 */
public class MicQuestionListFragment extends BaseLoadFragment implements OnTabSelectedListener,
    Response.ErrorListener, Response.Listener<ArrayList<MicEntry>> {

  /**
   * Arguments key under which newInstance stores the LQType and onViewCreated reads it back.
   */
  private static final String FLAG_TYPE = "type";

  /**
   * 微课问题列表的请求类型
   */
  LQType type;

  /**
   * 账号
   */
  private ZenoAccount account;

  /**
   * recycler view
   */
  RecyclerView recyclerView;

  /**
   * 请求返回的微课列表
   */
  private ArrayList<MicEntry> questions;

  /**
   * 适配器
   */
  MicQuestionAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.simple_recycler_view;
  }

  /**
   * 创建一个新的实例
   *
   * @param type 请求的类型
   */
  public static MicQuestionListFragment newInstance(LQType type) {

    Bundle args = new Bundle();
    args.putSerializable(FLAG_TYPE, type);
    MicQuestionListFragment fragment = new MicQuestionListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

    //设置相应的组件
    type = (LQType) getArguments().getSerializable(FLAG_TYPE);
    // LQ_TYPE is shown as a vertical list; other types get a grid layout manager later, in
    // QuestionListUpdater.
    if (type == LQType.LQ_TYPE) {
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    // The account must be set before loadData runs, because loadData reads its user id.
    account = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();

    //加载
    loadData();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancels by the same class tag that loadData sets, so Volley delivers no response to this
    // fragment after it stops.
    RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(MicQuestionListFragment.class);
  }

  /**
   * 加载请求列表
   */
  @Override
  public void loadData() {

    setContentType(ContentType.Loading);
    // Cancelling first means a retry cannot leave two requests that both deliver responses.
    RequestManager.getInstance(getActivity()).getRequestQueue().cancelAll(MicQuestionListFragment.class);

    Request request = null;
    String userId = account.getUserId();
    switch (type) {
      case LQ_TYPE:
        request = MicQuestionClient.createUserCenterLqRequest(userId, this, this);
        break;
      case MIC_TYPE:
        request = MicQuestionClient.createUserCenterMicRequest(userId, this, this);
        break;
      case BEST_TYPE:
        request = MicQuestionClient.createUserCenterBestRequest(userId, this, this);
        break;
    }

    // The tag is the class object, which every instance of this fragment shares, so a single
    // cancelAll stops the requests of all of them.
    request.setTag(MicQuestionListFragment.class);
    RequestManager.getInstance(getActivity()).addToRequestQueue(request);
  }

  @Override
  public void onTabSelected(Tab tab) {
    // Tab events may arrive while the fragment is not attached, and isAdded keeps the filter from
    // running then.
    if (isAdded()) {
      filterByTab(tab.getPosition());
    }
  }

  @Override
  public void onTabUnselected(Tab tab) {

  }

  @Override
  public void onTabReselected(Tab tab) {

  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    setContentType(ContentType.Error);
  }

  @Override
  public void onResponse(ArrayList<MicEntry> questions) {
    setContentType(ContentType.Normal);
    this.questions = questions;
    // The update is posted to the view's queue, so it runs later on the UI thread, where it can
    // read the RecyclerView's width for the grid span count.
    recyclerView.post(new QuestionListUpdater(this, questions));
  }

  /**
   * 根据tab的位置值，筛选数据
   */
  public void filterByTab(int position) {
    // Does nothing until a non-empty response has been stored.
    if (questions != null && questions.size() > 0) {
      ArrayList<MicEntry> items = null;
      switch (position) {
        case 0://全部
          items = new ArrayList<>(questions);
          break;
        // Tab 1 keeps entries whose stype is "0" and tab 2 keeps entries whose stype is "1". For
        // example, stypes [0,1,0] give two rows on tab 1 and one row on tab 2.
        case 1:
        case 2:
          items = new ArrayList<>();
          for (int i = 0; i < questions.size(); i++) {
            MicEntry entry = questions.get(i);
            if (position == 1) {
              if ("0".equals(entry.stype)) {
                items.add(entry);
              }
            } else if (position == 2) {
              if ("1".equals(entry.stype)) {
                items.add(entry);
              }
            }
          }
          break;
      }

      // Any other position leaves items null. Like an empty filter result, that shows the empty
      // view and leaves the adapter unchanged.
      if (items != null && items.size() != 0) {
        adapter.setItems(items);
        setContentType(ContentType.Normal);
      } else {//没有数据用空view显示
        setContentType(ContentType.Empty);
      }
    }
  }
}
