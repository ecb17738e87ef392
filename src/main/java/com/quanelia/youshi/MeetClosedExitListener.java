package com.quanelia.youshi;

/**
 * The class has been closed: leaving the dialog with "exit" ends the activity.
 */
class MeetClosedExitListener implements android.content.DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;

    MeetClosedExitListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.finish();
    }
}
