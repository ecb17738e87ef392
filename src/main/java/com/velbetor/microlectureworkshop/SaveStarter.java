/*
 * Each time it runs, it creates and starts a new SaveDrawingTask for the recording activity.
 */
package com.velbetor.microlectureworkshop;

class SaveStarter implements Runnable {
    final MicroClassesRecordActivity activity;

    SaveStarter(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new SaveDrawingTask(activity).execute();
    }
}
