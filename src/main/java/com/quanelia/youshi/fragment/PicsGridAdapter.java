/*
 * Feeds the certification picture grid from a list of FileInfo items and opens
 * PhotoBrowserActivity on a tap. Cells show each item's small image, while the browser receives
 * every item's origin path keyed by position.
 */
package com.quanelia.youshi.fragment;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.FileInfo;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class PicsGridAdapter extends BaseAdapter {
    /**
     * Null until setItems is called. Until then getCount reports 0 and openPhotoBrowser does
     * nothing.
     */
    private ArrayList items;
    final AuthenPicsFragment fragment;

    PicsGridAdapter(AuthenPicsFragment fragment) {
        this.fragment = fragment;
    }

    public void openPhotoBrowser(int position) {
        if(this.items != null) {
            // Example: three items give keys 0, 1 and 2 mapped to their origin paths, and the
            // tapped position picks which one is shown first.
            SparseArray item = new SparseArray(this.getCount());

            for(int i = 0; i < this.getCount(); ++i) {
                item.put(i, this.getPhoto(i).originFilePath);
            }

            this.fragment.startActivity(PhotoBrowserActivity.createIntent(this.fragment.getActivity(), item, position));
        }

    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public FileInfo getPhoto(int position) {
        return (FileInfo)this.items.get(position);
    }

    public int getCount() {
        return this.items == null?0:this.items.size();
    }

    public Object getItem(int position) {
        return this.getPhoto(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call and convertView is not reused, so each bind loads
        // the image again through Picasso.
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // card_width is converted to pixels and used for both sides, giving square cells.
        // PicsResponseListener's grid width is based on the same dimension.
        int size = (int)parent.getContext().getResources().getDimension(R.dimen.card_width);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        Picasso.with(parent.getContext())
                .load(this.getPhoto(position).smallFilePath)
                .into(view);
        view.setOnClickListener(new PicItemClickListener(this, position));
        return view;
    }
}
