/*
 * Callback for a confirm prompt. Confirming discards the recording and cancelling resumes it, the
 * same actions as choices 2 and 1 in DialogChoiceListener.
 */
package com.velbetor.microlectureworkshop;

import com.velbetor.microlectureworkshop.pdflist.PromptListener;

class RecordStateListener implements PromptListener {
    final MicroClassesRecordActivity activity;

    RecordStateListener(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(int whichButton) {
        activity.discardRecording();
    }

    @Override
    public void onCancelled(int whichButton) {
        activity.resumeRecording();
    }
}
