/*
 * Adapter for the pen color grid. Colors are strings from the penColorArray resource, with one
 * cell per entry and the position used as the item id. Each cell is a PenColorView, 50dp tall,
 * showing its color. PenColorClickListener reads the same strings through getColor to turn a click
 * into a color.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.DensityUtil;

class PenColorAdapter extends BaseAdapter {
    final PenColorPopup popup;
    private Context context;
    String[] colors;

    public PenColorAdapter(PenColorPopup popup, Context context) {
        this.popup = popup;
        this.context = context;
        colors = context.getResources().getStringArray(R.array.penColorArray);
    }


    /**
     * Indexes straight into the array, so a position outside 0..length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getColor(int coordinate) {
        return colors[coordinate];
    }


    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item;
        if (convertView == null) {
            item = new PenColorView(context);
            // Only new views get the 50dp height. Recycled views keep the layout params they
            // already have.
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) DensityUtil.dpToPx(context, 50)));
        } else {
            item = convertView;
        }

        ((PenColorView) item).setColor(getColor(position));
        return item;
    }
}
