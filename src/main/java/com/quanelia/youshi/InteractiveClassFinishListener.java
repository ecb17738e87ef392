/*
 * Closes the interactive class activity when any button of the dialog it is attached to is
 * pressed; the button id is ignored.
 */
package com.quanelia.youshi;

class InteractiveClassFinishListener implements android.content.DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;

    InteractiveClassFinishListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.finish();
    }
}
