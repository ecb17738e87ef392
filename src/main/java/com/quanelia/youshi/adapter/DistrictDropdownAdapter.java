package com.quanelia.youshi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.model.District;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;

public class DistrictDropdownAdapter extends BaseListAdapter {


    public DistrictDropdownAdapter(Context context) {
        // Starts with no data; the layout root must be a TextView because bindModelText casts it.
        super(context, null, R.layout.simple_dropdown_item_1line);
    }

    public void bindModelText(ViewHolder viewHolder, District model) {
        ((TextView) viewHolder.getRootView()).setText(model.getName());
    }

    @Override
    public void bindViewHolder(ViewHolder vh, Object model) {
        // Any item that is not a District throws ClassCastException here.
        bindModelText(vh, (District) model);
    }

}
