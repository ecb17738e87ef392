/*
 * Supplies pen colour choices to a list, reading them once from the penColorArray string resource.
 * Each row is a 50 dp high PenColorView that shows one colour string. PenColorClickListener parses
 * that same string into a colour when the row is tapped.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.PenColorView;
import com.quanelia.zenolib.util.DensityUtil;

public class PenColorAdapter extends BaseAdapter{
    private Context context;
    /**
     * Holds the colour strings in resource order, and a row's position is its index here.
     */
    String[] colors = null;
    public PenColorAdapter(Context context){
        this.context = context;
        colors = context.getResources().getStringArray(R.array.penColorArray);
    }

    public String getColor (int position){
        return colors[position];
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

        View view = convertView;

        // Only new rows get their size and selector background. Recycled rows keep both and just
        // receive the colour for the new position.
        if (view == null){
            view = new PenColorView(context);

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                (int) DensityUtil.dpToPx(context, 50.0f)));

            view.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
        }

        PenColorView penColorView = (PenColorView)view;
        penColorView.setColor(getColor(position));
        return view;
    }

}
