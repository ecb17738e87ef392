/*
 * Passes each change event from the wrapped adapter on to the SectionHeaderAdapter. Before each
 * event, it recomputes headersEnabled from whether the wrapped adapter has any items, so emptying
 * it also hides the headers. Range events are passed on with the same start and count they arrived
 * with.
 */
package com.quanelia.youshi.adapter;

import android.support.v7.widget.RecyclerView;

class WrapperDataObserver extends RecyclerView.AdapterDataObserver {

    final SectionHeaderAdapter adapter;

    WrapperDataObserver(SectionHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        // For example, a wrapped count of 0 sets the flag to false, and the outer adapter then
        // reports 0 items.
        adapter.headersEnabled = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.headersEnabled = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.headersEnabled = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.headersEnabled = adapter.wrappedAdapter.getItemCount() > 0;
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
