/*
 * Shows ProvinceParser items as one-line dropdown rows. The adapter starts with null data, and
 * bindViewHolder casts each item and sets getName() as the row text.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.model.ProvinceParser;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;

public class ModelDropdownAdapter extends BaseListAdapter {

    public ModelDropdownAdapter(Context context) {
        super(context, null, R.layout.simple_dropdown_item_1line);
    }

    /**
     * The whole row is cast to a TextView, so the dropdown layout's root must be a TextView.
     */
    public void bindModelItem(ViewHolder holder, ProvinceParser item) {
        ((TextView) holder.getRootView()).setText(item.getName());
    }

    @Override
    public void bindViewHolder(ViewHolder holder, Object data) {
        bindModelItem(holder, (ProvinceParser)data);
    }
}
