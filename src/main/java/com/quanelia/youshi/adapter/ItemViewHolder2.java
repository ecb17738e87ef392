/*
 * Caches the name text and icon image of one card, found once when the holder is built so binding
 * does not search the view tree again.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;

public class ItemViewHolder2 extends RecyclerView.ViewHolder {


    public final TextView nameView;
    public final ImageView iconView;

    public ItemViewHolder2(View view) {
        super(view);
        nameView = (TextView) view.findViewById(R.id.name);
        iconView = (ImageView) view.findViewById(R.id.icon);
    }
}
