/*
 * Grid adapter over a SparseArray that maps ids to labels. Positions follow the array's ascending
 * key order, and each cell is a TextView colored as selected when its key equals selectedId. Each
 * cell click goes through OptionClickListener, which updates selectedId and calls the
 * onItemSelected hook that subclasses override.
 */
package com.quanelia.youshi.view;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;

public class OptionAdapter extends BaseAdapter {
    private SparseArray<String> items = new SparseArray<String>();

    /**
     * -1 means no selection. SubjectAdapter relies on this to tell whether a grade was picked.
     */
    int selectedId = -1;

    public OptionAdapter(SparseArray<String> items) {
        this.items = items;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void onItemSelected(int id) {
    }

    public void setItems(SparseArray<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Unlike a click, this redraws before running the hook.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
        onItemSelected(id);
    }

    public String getTextAt(int position) {
        // Maps a position to its key, then looks up the label. An out-of-range position gives key
        // -1 and so normally a null label.
        return items.get((int) getItemId(position));
    }

    public String getTextForKey(int key) {
        return items.get(key);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getTextAt(position);
    }

    @Override
    public long getItemId(int position) {
        // For example, with keys {0, 2, 5}, position 1 gives id 2 and position 3 gives -1.
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        return items.keyAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.simple_gride_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textView = (TextView) view;
        textView.setText(getTextAt(position));
        // Compares the stored key with this cell's key, not its position, so the highlight follows
        // the key when the list is replaced.
        if (selectedId == getItemId(position)) {
            textView.setTextColor(view.getContext().getResources()
                    .getColor(R.color.colorPrimary));
        } else {
            textView.setTextColor(view.getContext().getResources()
                    .getColor(R.color.side_menu_text_color));
        }
        // Makes a fresh listener on each bind because a recycled view may now show a different
        // position.
        textView.setOnClickListener(new OptionClickListener(this, position));
        return view;
    }

}
