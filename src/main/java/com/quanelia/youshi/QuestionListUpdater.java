/*
 * Runnable that turns a fresh response into a visible list for MicQuestionListFragment. For types
 * other than LQ_TYPE it first builds a grid sized to the RecyclerView's width. It then installs a
 * new adapter and fills it: LQ_TYPE data goes through the fragment's tab filter, other types are
 * shown whole, and an empty response switches to the empty view.
 */
package com.quanelia.youshi;

import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.velbetor.youshi.lib.request.micquestion.MicEntry;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient.LQType;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.ArrayList;

class QuestionListUpdater implements Runnable {

  private final MicQuestionListFragment fragment;
  final ArrayList<MicEntry> questions;

  QuestionListUpdater(MicQuestionListFragment fragment, ArrayList<MicEntry> questions) {
    super();
    this.fragment = fragment;
    this.questions = questions;
  }

  @Override
  public void run() {
    if (fragment.type != LQType.LQ_TYPE/*为LQ_TYPE的时候不需要，list表示即可*/) {

      /**
       * 计算card view的最佳宽度
       */
      float expectWidth = 150;//基准设计宽度
      DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
      // Converts the 150dp design width to pixels. The width read below is in pixels, so the span
      // count is how many whole 150dp cards fit; for example, 1080px at density 3 gives 1080/450,
      // which truncates to 2 columns.
      float expectWidthInDip = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, expectWidth, metrics);

      //获取屏幕的可用区域的像素距离
      float availableWidthInDip = fragment.recyclerView.getWidth();

      //计算出span count
      int spanCount = (int) (availableWidthInDip / expectWidthInDip);

      //设置recycler view的布局管理器
      GridLayoutManager gridLayoutManager = new GridLayoutManager(
          fragment.getActivity(), spanCount);
      fragment.recyclerView.setLayoutManager(gridLayoutManager);
    }

    //设置适配器
    fragment.adapter = new MicQuestionAdapter(fragment, fragment.type);
    fragment.recyclerView.setAdapter(fragment.adapter);

    if (questions.size() > 0) {

      //根据tab_layout的选择的tab获得选中tab的位置值
      if (fragment.getActivity() instanceof UserExplanationCenterActivity) {
        // Rows are filled only when the host is UserExplanationCenterActivity; with any other host
        // the new adapter stays empty. The tab selected there decides the LQ_TYPE filter.
        int position = ((UserExplanationCenterActivity) fragment.getActivity()).getTabLayout()
            .getSelectedTabPosition();

        //LQ_TYPE根据TabLayout的选择状态来筛选数据，其他类型直接显示数据
        if (fragment.type == LQType.LQ_TYPE) {
          fragment.filterByTab(position);
        } else {
          fragment.adapter.setItems(questions);
        }
      }
    } else {
      fragment.setContentType(ContentType.Empty);
    }
  }
}
