/*
 * Binds one game list entry to a row: the name text, an icon loaded by Picasso, and a description
 * whose form depends on the entry's dynamic flag.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.ItemInfo;
import com.squareup.picasso.Picasso;

class ItemViewHolder extends RecyclerView.ViewHolder {

	
	final GameListAdapter adapter;
	private ImageView iconView;
	private TextView nameView;
	private TextView descView;
	
	public ItemViewHolder(GameListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		iconView = (ImageView) itemView.findViewById(R.id.icon);
		nameView = (TextView) itemView.findViewById(R.id.name);
		descView = (TextView) itemView.findViewById(R.id.desc);
	}

	public void bind(ItemInfo cursor) {
		nameView.setText(cursor.name);

		// Picasso shows default_image while loading and default_error_image if the load fails.
		Picasso.with(adapter.context)
	    .load(cursor.image)
	    .error(R.drawable.default_error_image)
	    .placeholder(R.drawable.default_image)
	    .into(iconView);
		
		// "0" selects plain text with the two descriptions on separate lines; any other value,
		// null included, formats dafaxian_desc1 as HTML with count, description1, user,
		// description2 and doFlag in that order.
		if("0".equals(cursor.dynamic)) {
			descView.setText(cursor.description1 + "\r\n" + cursor.description2);
		}
		else {
			descView.setText(Html.fromHtml(adapter.context.getString(R.string.dafaxian_desc1, cursor.count, cursor.description1, cursor.user, cursor.description2, cursor.doFlag)));
		}

	}

}
