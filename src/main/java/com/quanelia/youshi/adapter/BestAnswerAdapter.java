/*
 * Fills a nested RecyclerView, owned by an ExplanationAdapter, with best-answer entries, one
 * avatar and one answer time per row. onCreateViewHolder and onBindViewHolder pass straight to
 * createItemHolder and bindItemHolder. setItems swaps in a copy of the list and redraws every row.
 * Holders reach the owning ExplanationAdapter's context through this adapter.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.QuestionParser;

import java.util.ArrayList;

class BestAnswerAdapter extends RecyclerView.Adapter<BestAnswerViewHolder> {

    ArrayList<QuestionParser.QuestionBestAnswerEntry> items = new ArrayList<>();

    final ExplanationAdapter parent;

    BestAnswerAdapter(ExplanationAdapter parent) {
        this.parent = parent;
    }

    public BestAnswerViewHolder createItemHolder(ViewGroup parent, int type) {
        // this.parent is the owning ExplanationAdapter; the parameter named parent is the
        // RecyclerView being inflated into.
        View view = LayoutInflater.from(this.parent.context)
                .inflate(R.layout.item_answer_person, parent, false);
        return new BestAnswerViewHolder(this, view);
    }

    public void bindItemHolder(BestAnswerViewHolder holder, int position) {
        QuestionParser.QuestionBestAnswerEntry item = items.get(position);
        holder.bind(item);
    }

    public void setItems(ArrayList<QuestionParser.QuestionBestAnswerEntry> items) {
        // Copying means later changes to the caller's list do not show until setItems is called
        // again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BestAnswerViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public BestAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

}
