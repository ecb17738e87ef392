/*
 * Lists City items in a single-line dropdown, showing each city's name. BaseListAdapter inflates
 * the layout and calls bindViewHolder, whose root view must be a TextView, and the list starts as
 * the null passed to the base class.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.model.City;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;

public class DropdownItemAdapter extends BaseListAdapter<City> {

    public DropdownItemAdapter(Context context) {
        super(context, null, R.layout.simple_dropdown_item_1line);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, City item) {
        TextView view = (TextView) holder.getRootView();
        view.setText(item.getName());
    }
}
