/*
 * Dialog button handler for the recording screen that passes any button press to the activity's
 * exit confirmation step.
 */
package com.quanelia.youshi;

class MicroClassRecordClickListener implements android.content.DialogInterface.OnClickListener {
    final MicroClassRecordActivity activity;

    MicroClassRecordClickListener(MicroClassRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.confirmExit();
    }
}
