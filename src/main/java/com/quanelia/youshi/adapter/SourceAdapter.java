/*
 * Backs a RecyclerView of question sources, each shown by a SourceViewHolder inflated from the
 * source item layout. On bind the holder fills its text views, and the row gets a click listener
 * that opens that source's explanation screen.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.micquestion.SourceEntry;

import java.util.ArrayList;

public class SourceAdapter extends RecyclerView.Adapter {
    /**
     * Holds SourceEntry objects, since bindHolder casts each element.
     */
    ArrayList items = new ArrayList<>();
    Context context;

    public SourceAdapter(Context context) {
        this.context = context;
    }

    public SourceViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SourceViewHolder(SourceAdapter.this, context, LayoutInflater.from(context).inflate(R.layout.item_source, parent, false));
    }

    public void bindHolder(SourceViewHolder holder, int position) {
        SourceEntry data = (SourceEntry) this.items.get(position);
        holder.bind(data);
        // A fresh listener is set on every bind because holders are recycled; keeping the old one
        // would open the source the holder showed before.
        holder.itemView.setOnClickListener(new SourceItemClickListener(SourceAdapter.this, data));
    }

    public void setItems(ArrayList items) {
        this.items = new ArrayList(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder((SourceViewHolder) holder, position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
