/*
 * Holds a header row's title text view, found by the id the caller passes, so any header layout
 * with a TextView can be used.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public SectionHeaderViewHolder(View itemView, int titleViewId) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(titleViewId);
    }
}
