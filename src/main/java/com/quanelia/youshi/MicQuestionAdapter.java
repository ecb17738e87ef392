/*
 * Feeds MicEntry rows to a RecyclerView and picks the row layout and binding by LQType. For
 * LQ_TYPE it puts a header row at position 0, so position i shows items[i-1] and the count is
 * items.size()+1. Other types map positions to items one to one. setItems swaps in a new list and
 * refreshes the whole view.
 */
package com.quanelia.youshi;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient.LQType;

import java.util.ArrayList;

class MicQuestionAdapter extends RecyclerView.Adapter<MicQuestionViewHolder> {

  final MicQuestionListFragment fragment;
  ArrayList<MicEntry> items = new ArrayList<>();
  LQType type;

  public MicQuestionAdapter(MicQuestionListFragment fragment, LQType type) {
    super();
    this.fragment = fragment;
    this.type = type;
  }

  @Override
  public MicQuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new MicQuestionViewHolder(this,
        LayoutInflater.from(fragment.getContext()).inflate(
            type == LQType.LQ_TYPE ?
                R.layout.item_lq : R.layout.item_user_center_mic,
            viewGroup,
            false));
  }

  @Override
  public void onBindViewHolder(MicQuestionViewHolder micQuestionViewHolder, int i) {
    if (type == LQType.LQ_TYPE) {
      if (i > 0) {//兼容头部
        // Example: with three items, LQ_TYPE has four positions, and position 3 binds
        // items.get(2).
        micQuestionViewHolder.bind(items.get(i - 1));
      } else {
        micQuestionViewHolder.showHeader();
      }
    } else {
      micQuestionViewHolder.bind(items.get(i));
    }
  }

  @Override
  public int getItemCount() {
    /**
     * 兼容头部
     */
    return type == LQType.LQ_TYPE ? items.size() + 1 : items.size();
  }

  public void setItems(ArrayList<MicEntry> items) {

    if (items == null) {
      items = new ArrayList<MicEntry>();
    }
    // A null argument becomes an empty list. Copying keeps later changes to the caller's list out
    // of the adapter.
    this.items = new ArrayList<>(items);
    notifyDataSetChanged();
  }
}
