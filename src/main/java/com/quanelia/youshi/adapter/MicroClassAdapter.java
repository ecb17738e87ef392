/*
 * Backs a RecyclerView of micro class entries from an in-memory list. Each row is a
 * MicroClassLayout inflated from the micro item layout and wrapped in a MicroClassViewHolder,
 * which hands the entry to the layout on bind. The framework callbacks cast to, and delegate to,
 * the typed create and bind helpers.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.widget.MicroClassLayout;
import com.quanelia.zenolib.provider.ZenoContract;

import java.util.ArrayList;
import java.util.List;

public class MicroClassAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Elements must be ZenoContract.MicroClassEntry objects, since bindHolder casts each one.
     */
    private List items = new ArrayList();

    public MicroClassAdapter(Context context) {
        this.context = context;
    }

    public MicroClassViewHolder createHolder(ViewGroup parent, int viewType) {
        MicroClassLayout view = (MicroClassLayout) LayoutInflater.from(context).
                inflate(R.layout.item_micro_layout, parent, false);
        return new MicroClassViewHolder(MicroClassAdapter.this, view);
    }

    public void bindHolder(MicroClassViewHolder holder, int position) {
        holder.bind((ZenoContract.MicroClassEntry) items.get(position));
    }

    public void setItems(List list) {
        // Copies the given list so that later edits by the caller stay out of the adapter until
        // the next setItems, then redraws every row.
        this.items = new ArrayList(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        bindHolder((MicroClassViewHolder) holder, position);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
