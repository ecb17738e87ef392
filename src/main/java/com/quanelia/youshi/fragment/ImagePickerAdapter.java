/*
 * Backs a grid of picked photo paths for TeacherAuthFragment. It shows at most maxCount tiles and
 * adds an extra "add" tile while fewer than maxCount paths are held.
 */
package com.quanelia.youshi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.DensityUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

class ImagePickerAdapter extends BaseAdapter {
    final TeacherAuthFragment owner;
    /**
     * Upper limit on the tiles shown. Paths beyond it are not displayed.
     */
    int maxCount = 3;
    /**
     * Raw list of file paths. getPaths hands out this list itself rather than a copy.
     */
    ArrayList paths = new ArrayList();

    ImagePickerAdapter(TeacherAuthFragment owner) {
        this. owner = owner;
    }

    public String getPath(int index) {
        return (String)this.paths.get(index);
    }

    public ArrayList getPaths() {
        return this.paths;
    }

    public int getCount() {
        // Example with maxCount 3: no paths gives 1 tile, 2 paths give 3 tiles, and 3 or more
        // paths give 3 tiles with no add tile.
        return this.paths.size() + 1 > this.maxCount ? this.maxCount : this.paths.size() + 1;
    }

    public Object getItem(int position) {
        return this.getPath(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RowHolder holder;
        if(convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.carditem, parent, false);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams)view.getLayoutParams();
            // Each newly inflated cell is forced to 70 dp square. Recycled cells keep the size set
            // here.
            params.height = (int)DensityUtil.dpToPx(parent.getContext(), 70.0F);
            params.width = (int)DensityUtil.dpToPx(parent.getContext(), 70.0F);
            view.setLayoutParams(params);
            holder = new RowHolder(this);
            holder.view = view;
            holder.icon = (ImageView)view.findViewById(R.id.iv);
            holder.name = (TextView)view.findViewById(R.id.tvintro);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RowHolder)convertView.getTag();
        }

        // A fresh listener is made on each bind because a recycled view can come back at a
        // different position.
        PhotoClickListener listener = new PhotoClickListener(this, position, holder);
        holder.icon.setOnClickListener(listener);
        // The last tile is the add tile only while there is room. With 2 paths, position 2 shows
        // the add icon and positions 0 and 1 load their files.
        if (this.paths.size() < this.maxCount && position == this.getCount() - 1) {
            Picasso.with(parent.getContext()).load(R.drawable.ic_add_authenticate).into(holder.icon);
        } else {
            Picasso.with(parent.getContext()).load(new File(this.getPath(position))).into(holder.icon);
        }

        return view;
    }
}
