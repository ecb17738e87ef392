package com.quanelia.youshi.fragment;

/**
 * Runs once the record view has taken the recording's files: redraws the recorded lines over
 * the new background.
 */
class RecordViewReadyRunnable implements Runnable {
    final MicroClassRecordFragment fragment;

    RecordViewReadyRunnable(MicroClassRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recordView.onReset();
    }
}
