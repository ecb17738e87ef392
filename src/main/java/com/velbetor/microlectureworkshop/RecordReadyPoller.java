/*
 * Checks the record source every 5 ms on the activity handler until it is ready, then starts
 * recording.
 */
package com.velbetor.microlectureworkshop;

class RecordReadyPoller implements Runnable {
    final MicroClassesRecordActivity activity;

    RecordReadyPoller(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recordSource.isReady()) {
            activity.startRecording();
        } else {
            activity.handler.postDelayed(this, 5L);
        }
    }
}
