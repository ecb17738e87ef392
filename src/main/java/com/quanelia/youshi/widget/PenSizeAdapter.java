/*
 * Supplies pen size choices to a list, reading the sizes once from the penSizeArray integer
 * resource. Each row is an AutoImageView showing the icon at the same index, so the size at
 * position i pairs with icons[i]. PenSizeClickListener reads the size back by position.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.AutoImageView;

public class PenSizeAdapter extends BaseAdapter {
    int[] sizes;
    /**
     * The icon order must follow the size order in penSizeArray, because both are indexed by the
     * same row position.
     */
    int[] icons = new int[]{
            R.drawable.ic_action_pen1_size,
            R.drawable.ic_action_pen2_size,
            R.drawable.ic_action_pen3_size
    };

    private Context context;

    public PenSizeAdapter (Context context){
        this.context = context;
        sizes = context.getResources().getIntArray(R.array.penSizeArray);
    }

    public Integer getSize (int position){
        return sizes[position];
    }

    @Override
    public int getCount() {
        return sizes.length;
    }

    @Override
    public Object getItem(int position) {
        return getSize(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new rows get layout params and the selector background. Recycled rows keep them and
        // just get the icon for the new position.
        if (view == null){
            view = new AutoImageView(context);

            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            view.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
        }

        ((AutoImageView)view).setImageResource(icons[position]);

        return view;
    }

}
