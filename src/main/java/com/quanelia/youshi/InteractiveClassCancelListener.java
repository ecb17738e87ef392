/*
 * Finishes the interactive class activity when the dialog it is set on is cancelled, for example
 * by the back key.
 */
package com.quanelia.youshi;

class InteractiveClassCancelListener implements android.content.DialogInterface.OnCancelListener {
    final InteractiveClassActivity activity;

    InteractiveClassCancelListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
        activity.finish();
    }
}
