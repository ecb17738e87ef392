/*
 * Lists pen colours from a string-array resource, each in a full-width 50 dp PenColorView with a
 * selector background. The item is the colour string itself, which PenColorClickListener parses
 * later.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.PenColorView;
import com.quanelia.zenolib.util.DensityUtil;

public class PenColorAdapter extends BaseAdapter {

    String[] colors = null;

    private Context context;

    public PenColorAdapter(Context context) {
        this.context = context;
        colors = context.getResources().getStringArray(R.array.penColorArray);
    }

    public String getColor(int position) {
        return colors[position];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return getColor(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new PenColorView(context);
            // -1 is MATCH_PARENT, and the height is 50 dp converted to pixels for the screen
            // density. Size and background are set only at creation, so recycled rows keep them
            // and only the colour changes per bind.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, (int) DensityUtil.dpToPx(context, 50.0F)));
            view.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
        }
        String color = getColor(position);
        ((PenColorView) view).setColor(color);

        return view;
    }
}
