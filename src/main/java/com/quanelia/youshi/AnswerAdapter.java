package com.quanelia.youshi;

import android.support.v7.widget.RecyclerView.Adapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.MicEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontal row of answers (micro classes) of a question.
 */
class AnswerAdapter extends Adapter<AnswerViewHolder> {

  final MicroExplanationItemDetailActivity activity;
  List<MicEntry> items = new ArrayList<>();

  AnswerAdapter(MicroExplanationItemDetailActivity activity) {
    super();
    this.activity = activity;
  }

  public void setItems(List<MicEntry> items) {
    this.items = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  @Override
  public AnswerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new AnswerViewHolder(this, LayoutInflater.from(activity)
        .inflate(R.layout.item_answer, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(AnswerViewHolder holder, int i) {
    holder.bind(items.get(i));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
