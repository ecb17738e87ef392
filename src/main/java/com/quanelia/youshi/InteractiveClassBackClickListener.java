/*
 * Sends a click on the view it is attached to into the activity's back handling, so it acts like
 * the system back key.
 */
package com.quanelia.youshi;

class InteractiveClassBackClickListener implements android.view.View.OnClickListener {
    final InteractiveClassActivity activity;

    InteractiveClassBackClickListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.onBackPressed();
    }
}
