/*
 * Each time it runs, it starts a new SaveDrawingTask for the recording activity, because an
 * AsyncTask can run only once.
 */
package com.velbetor.microlectureworkshop;

class DelayedSaveStarter implements Runnable {
    final MicroClassesRecordActivity activity;

    DelayedSaveStarter(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new SaveDrawingTask(activity).execute();
    }
}
