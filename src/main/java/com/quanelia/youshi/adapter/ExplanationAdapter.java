/*
 * Backs a RecyclerView list of question entries, each shown by an ExplanationViewHolder inflated
 * from the explanation detail item layout. The framework's create and bind callbacks cast to, and
 * delegate to, the typed helpers. Holders and their click listeners read the adapter's context and
 * question id.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.QuestionParser;

import java.util.ArrayList;

public class ExplanationAdapter extends RecyclerView.Adapter {
    /**
     * Raw list of QuestionParser.QuestionEntry objects; bindHolder casts each element, so any
     * other type fails at bind time.
     */
    ArrayList items = new ArrayList<>();
    Context context;
    String questionId;

    public ExplanationAdapter(String questionId, Context context) {
        this.context = context;
        this.questionId = questionId;
    }

    public ExplanationViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ExplanationViewHolder(ExplanationAdapter.this, LayoutInflater.from(context).inflate(R.layout.item_explanation_detail, parent, false));
    }

    public void bindHolder(ExplanationViewHolder holder, int position) {
        holder.bind((QuestionParser.QuestionEntry) items.get(position));
    }

    public void setItems(ArrayList items) {
        // Copies the given list so that later edits by the caller don't reach the adapter until
        // the next setItems, then redraws every row.
        this.items = new ArrayList(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExplanationViewHolder) holder, position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
