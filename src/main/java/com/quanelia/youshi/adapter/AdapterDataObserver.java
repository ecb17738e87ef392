/*
 * Forwards cursor data-set events to a CursorRecyclerAdapter: a change marks its cursor valid, an
 * invalidation marks it invalid, and each then asks the adapter to redraw every item.
 */
package com.quanelia.youshi.adapter;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {

    final CursorRecyclerAdapter adapter;

    AdapterDataObserver(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        adapter.cursorValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();

        adapter.cursorValid = false;
        adapter.notifyDataSetChanged();
    }

}
