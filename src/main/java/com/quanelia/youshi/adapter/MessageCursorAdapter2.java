/*
 * Shows each cursor row's message column as one line of text in the platform's simple list item,
 * and adds padding once when each view is created.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelia.zenolib.util.DensityUtil;

public class MessageCursorAdapter2 extends CursorAdapter {

    public MessageCursorAdapter2(Context context) {
        // The cursor starts as null with autoRequery on, so rows appear only after a cursor is
        // supplied.
        super(context, null, true);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String message = cursor.getString(cursor.getColumnIndex("message"));

        ((TextView) view.findViewById(android.R.id.text1)).setText(message);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);

        // Adds 16dp of padding left and right and 8dp top and bottom, converted to pixels and cut
        // to whole numbers by the int cast; mContext is CursorAdapter's own context field.
        view.setPadding((int) DensityUtil.dpToPx(mContext, 16.0F), (int) DensityUtil.dpToPx(mContext, 8.0F), (int) DensityUtil.dpToPx(mContext, 16.0F), (int) DensityUtil.dpToPx(mContext, 8.0F));
        return view;
    }
}
