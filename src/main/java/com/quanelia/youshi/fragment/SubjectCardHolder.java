/*
 * Caches the views of one subject card and fills them from a TagInfo: the name, and an icon that
 * Picasso loads from websiteBase plus iconPic. A placeholder shows while the icon loads and an
 * error image shows on failure. cardView is the click target the adapter attaches its listener to.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.TagInfo;
import com.squareup.picasso.Picasso;

class SubjectCardHolder extends RecyclerView.ViewHolder {
	CardView cardView;
	
    Context context;
    TextView nameView;
    ImageView iconView;
	final SubjectCardAdapter adapter;
	
	public SubjectCardHolder(SubjectCardAdapter adapter, Context context, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Context
        this.context = context;
        // UI Components
        nameView = (TextView)itemView.findViewById(R.id.name);
        iconView = (ImageView)itemView.findViewById(R.id.icon);
        cardView = (CardView)itemView.findViewById(R.id.itemLayout);
    }
	public void bind(TagInfo data){
		nameView.setText(data.chineseName);
		// Picasso's into replaces any earlier load on the same ImageView, so a recycled holder
		// ends up showing its latest item.
		Picasso.with(context)
        .load(data.websiteBase + data.iconPic)
        .error(R.drawable.default_error_image)
        .placeholder(R.drawable.default_image)
        .into(iconView);
	}
}
