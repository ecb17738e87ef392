/*
 * Adapts a SparseArray of strings for spinners by position and exposes each entry's key as the
 * item id.
 */
package com.quanelia.youshi.fragment;

import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;

public class SparseStringAdapter extends BaseAdapter {
    private SparseArray items = new SparseArray();

    public SparseStringAdapter(SparseArray items) {
        this.items = items;
    }

    public String getText(int position) {
        // Text is looked up by the key at that position, not by the position itself. With keys {1,
        // 2}, position 0 returns the value under key 1.
        return (String)this.items.get((int)this.getItemId(position));
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.getText(position);
    }

    public long getItemId(int position) {
        // Out-of-range positions give -1. SparseArray.get treats that as a missing key and returns
        // null.
        return position >= 0 && position < this.items.size()?(long)this.items.keyAt(position):-1L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_gride_item, parent, false);
        } else {
            view = convertView;
        }
        // The cast requires the root of the item layout to be a TextView.
        TextView text = (TextView)view;
        text.setText(this.getText(position));
        text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.side_menu_text_color));
        return view;
    }
}
