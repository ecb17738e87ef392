/*
 * Adapts an array of Emojicon to views inflated from emojicon_item, each showing the emoji's text
 * in one TextView. Each inflated view keeps a TextHolder in its tag, so the child lookup runs only
 * once per view and recycled views skip it.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;

public class EmojiconAdapter extends ArrayAdapter<Emojicon> {

    public EmojiconAdapter(Context context, Emojicon[] data) {
        super(context, R.layout.emojicon_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        // A view is inflated and tagged only when none is offered for reuse; both paths then read
        // the holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.emojicon_item, null);
            holder = new TextHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.emojicon_icon);
            convertView.setTag(holder);
        }
        Emojicon emoji = getItem(position);
        holder = (TextHolder) convertView.getTag();
        holder.textView.setText(emoji.getEmoji());
        return convertView;
    }

    /**
     * Caches the emoji TextView of one inflated view.
     */
    class TextHolder {
        TextView textView;
    }
}
