/*
 * On a long press of a page view, asks for confirmation before deleting that page; the delete
 * button passes this listener to the delete-page listener, which reads its activity and page id.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;

class InteractiveClassPageLongClickListener implements android.view.View.OnLongClickListener {
    final InteractiveClassActivity activity;
    final int position;
    final long pageId;

    InteractiveClassPageLongClickListener(InteractiveClassActivity activity, int position, long pageId) {
        this.activity = activity;
        this.position = position;
        this.pageId = pageId;
    }

    @Override
    public boolean onLongClick(android.view.View view) {
        // The prompt shows position + 1, so the first page, at position 0, is labelled 1.
        new android.app.AlertDialog.Builder(view.getContext())
                .setMessage(activity.getString(R.string.delete_current_page, position + 1))
                .setPositiveButton(R.string.delete, new com.quanelia.youshi.InteractiveClassDeletePageListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }
}
