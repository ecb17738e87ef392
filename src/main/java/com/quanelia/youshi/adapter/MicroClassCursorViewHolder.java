/*
 * Binds one cursor row of micro class data to its MicroClassLayout.
 */
package com.quanelia.youshi.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.quanelia.youshi.widget.MicroClassLayout;
import com.quanelia.zenolib.provider.ZenoContract;

class MicroClassCursorViewHolder extends RecyclerView.ViewHolder {
    final MicroClassCursorAdapter adapter;
    private MicroClassLayout layout;
    /**
     * One entry per holder is refilled from the cursor on every bind instead of creating one per
     * row. Anything that keeps a reference to this object will see it change when the holder is
     * bound to another row.
     */
    private ZenoContract.MicroClassEntry entry = new ZenoContract.MicroClassEntry();

    public MicroClassCursorViewHolder(MicroClassCursorAdapter microClassAdapter, MicroClassLayout itemView) {
        super(itemView);
        this.adapter = microClassAdapter;
        layout = itemView;
    }

    public void bind(Cursor cursor) {
        entry.readFromCursor(cursor);
        layout.bindEntry(entry);
    }
}
