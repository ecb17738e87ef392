/*
 * If the dialog is dismissed without a choice, recording resumes. This is the same call that
 * DialogChoiceListener makes for choice 1.
 */
package com.velbetor.microlectureworkshop;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final MicroClassesRecordActivity activity;

    DialogCancelListener(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.resumeRecording();
    }
}
