/*
 * Cancels the CreateMeetingTask it was built with, interrupting its thread, when the dialog it
 * listens to is cancelled.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;

class CancelMeetingTaskListener implements DialogInterface.OnCancelListener {
    final CreateMeetingTask task;

    CancelMeetingTaskListener(CreateMeetingTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}
