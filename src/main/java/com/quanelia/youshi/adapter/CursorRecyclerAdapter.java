package com.quanelia.youshi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor, in the way of CursorAdapter: one row per cursor position,
 * bound through bindViewHolder(holder, cursor) with the cursor moved to that row.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    Cursor cursor;
    boolean cursorValid;
    int rowIdColumn;
    DataSetObserver dataSetObserver;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.cursorValid = cursor != null;
        this.rowIdColumn = cursorValid ? cursor.getColumnIndex(BaseColumns._ID) : -1;
        this.dataSetObserver = new AdapterDataObserver(this);
        if (cursor != null) {
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (cursorValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        if (cursorValid && cursor != null && rowIdColumn >= 0 && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!cursorValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindViewHolder(holder, cursor);
    }

    /**
     * Changes the cursor and closes the old one.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Swaps in a new cursor and returns the old one without closing it.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        if (old != null && dataSetObserver != null) {
            old.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
            rowIdColumn = newCursor.getColumnIndex(BaseColumns._ID);
            cursorValid = true;
        } else {
            rowIdColumn = -1;
            cursorValid = false;
        }
        notifyDataSetChanged();
        return old;
    }
}
