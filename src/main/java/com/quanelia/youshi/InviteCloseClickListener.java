/*
 * Closes the invite screen when the view it is attached to is clicked.
 */
package com.quanelia.youshi;

class InviteCloseClickListener implements android.view.View.OnClickListener {
    final InviteActivity activity;

    InviteCloseClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.finish();
    }
}
