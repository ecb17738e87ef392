/*
 * Turns a list of pen sizes into rows of icons, each showing one of three pen drawables on a
 * selector background. The row position picks the icon, and the Integer item itself is not used
 * when binding.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;

import com.velbetor.youshi.R;
import com.quanelia.youshi.util.BaseListAdapter;
import com.quanelia.youshi.util.ViewHolder;
import com.quanelia.youshi.view.AutoImageView;

import java.util.List;

class PenSizeAdapter extends BaseListAdapter{

    final PicEditColorChangeFragment fragment;
    /**
     * Indexed by row position, so an item list longer than three entries throws
     * ArrayIndexOutOfBoundsException when the fourth row is bound.
     */
    int[] penSizeIcons = new int[]{R.drawable.ic_action_pen1_size,R.drawable.ic_action_pen2_size,
            R.drawable.ic_action_pen3_size};

    PenSizeAdapter(PicEditColorChangeFragment frag,Context context, List itemList, int layoutResId) {
        super(context, itemList, layoutResId);
        this.fragment = frag;
    }

    public void bindPenSize(ViewHolder holder,Integer size){
        // The row's root view must be an AutoImageView, or the cast below fails.
        holder.getRootView().setBackgroundResource(R.drawable.pen_list_seletor_drawable);
        ((AutoImageView)holder.getRootView()).setImageResource(penSizeIcons[holder.getPosition()]);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, Object o) {
        bindPenSize(viewHolder,(Integer)o);
    }
}
