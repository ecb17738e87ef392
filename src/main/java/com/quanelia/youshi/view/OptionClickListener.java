/*
 * Handles a click on one option cell. It stores the cell's key as the adapter's selection, runs
 * the selection hook, then redraws so the highlight moves.
 */
package com.quanelia.youshi.view;

import android.view.View;

class OptionClickListener implements  View.OnClickListener {
    final OptionAdapter adapter;
    final int position;

    OptionClickListener(OptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Set before the hook runs, because SubjectAdapter reads getSelectedId inside
        // onItemSelected.
        adapter.selectedId = (int) adapter.getItemId(position);
        adapter.onItemSelected(adapter.selectedId);
        adapter.notifyDataSetChanged();
    }
}
