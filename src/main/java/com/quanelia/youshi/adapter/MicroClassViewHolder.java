/*
 * Wraps one MicroClassLayout row and hands it the list entry to display on each bind; the layout
 * does all of the drawing.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;

import com.quanelia.youshi.widget.MicroClassLayout;
import com.quanelia.zenolib.provider.ZenoContract;

class MicroClassViewHolder extends RecyclerView.ViewHolder {
    final MicroClassAdapter adapter;
    private MicroClassLayout layout;

    public MicroClassViewHolder(MicroClassAdapter microClassAdapter, MicroClassLayout itemView) {
        super(itemView);
        this.adapter = microClassAdapter;
        layout = itemView;
    }

    public void bind(ZenoContract.MicroClassEntry item) {
        layout.bindEntry(item);
    }
}
