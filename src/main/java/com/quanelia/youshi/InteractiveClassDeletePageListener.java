/*
 * Delete-button handler for the page long-click prompt: removes the long-pressed page from the
 * meet controller, using the activity's current type and the page id held by the owner.
 */
package com.quanelia.youshi;

class InteractiveClassDeletePageListener implements android.content.DialogInterface.OnClickListener {
    final InteractiveClassPageLongClickListener owner;

    InteractiveClassDeletePageListener(InteractiveClassPageLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        owner.activity.meetController.removePage(owner.activity.currentType, owner.pageId);
    }
}
