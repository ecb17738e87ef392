/*
 * Lists pen sizes from an int-array resource and shows each as a fixed icon in an AutoImageView.
 * The item is the size value, while the icon comes by position from a separate three-entry table.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.AutoImageView;

public class PenSizeAdapter2 extends BaseAdapter {

        int[] sizes;
        /**
         * Indexed by list position, so penSizeArray may hold at most three entries; a fourth would
         * make getView throw ArrayIndexOutOfBoundsException.
         */
        int[] sizeIcons = {R.drawable.ic_action_pen1_size, R.drawable.ic_action_pen2_size, R.drawable.ic_action_pen3_size};

        private Context context;

        public PenSizeAdapter2(Context context) {
            this.context = context;
            sizes = context.getResources().getIntArray(R.array.penSizeArray);
        }

        public Integer getSize(int position) {
            return sizes[position];
        }

        @Override
        public int getCount() {
            return sizes.length;
        }

        @Override
        public Object getItem(int i) {
            return getSize(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = new AutoImageView(context);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; like the background,
                // they are set only when the row view is created.
                view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                view.setBackgroundResource(R.drawable.pen_list_seletor_drawable);
            }

            ((AutoImageView)view).setImageResource(sizeIcons[position]);

            return view;
        }
    }
