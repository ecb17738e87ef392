/*
 * Shows NamedOption items as one-line dropdown rows. The adapter starts with null data, and
 * bindViewHolder casts each item to NamedOption and sets its name on the row.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.NamedOption;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;

public class CommonDropdownAdapter extends BaseListAdapter {

    public CommonDropdownAdapter(Context context) {
        super(context, null, R.layout.simple_dropdown_item_1line);
    }

    /**
     * The whole row is cast to a TextView, so the dropdown layout's root must be a TextView.
     */
    public void bindOption(ViewHolder holder, NamedOption item) {
        ((TextView) holder.getRootView()).setText(item.name);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, Object data) {
        bindOption(holder, (NamedOption)data);
    }
}
