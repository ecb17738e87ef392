/*
 * Shows micro class rows read from a database cursor instead of a list, using the same
 * MicroClassLayout item as MicroClassAdapter. The base cursor adapter passes the cursor to
 * bindViewHolder, which casts the holder; the holder then reads the row into its entry and binds
 * the layout.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.widget.MicroClassLayout;

public class MicroClassCursorAdapter extends CursorRecyclerAdapter {
    private Context context;

    public MicroClassCursorAdapter(Context context) {
        // No cursor is supplied at construction; the base class receives null.
        super(context, null);
        this.context = context;
    }

    public MicroClassCursorViewHolder createHolder(ViewGroup parent, int viewType) {
        MicroClassLayout view = (MicroClassLayout) LayoutInflater.from(context).
                inflate(R.layout.item_micro_layout, parent, false);
        return new MicroClassCursorViewHolder(MicroClassCursorAdapter.this, view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindHolder((MicroClassCursorViewHolder) viewHolder, cursor);
    }

    public void bindHolder(MicroClassCursorViewHolder holder, Cursor cursor) {
        holder.bind(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
