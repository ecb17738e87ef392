/*
 * Deletes the activity's temporary recording file on a background thread. On the main thread, it
 * returns RESULT_OK with the uuid extra if the session was already saved, then closes the
 * activity.
 */
package com.velbetor.microlectureworkshop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.File;

class DeleteRecordingTask extends AsyncTask<Void, Void, Void> {
    final MicroClassesRecordActivity activity;

    DeleteRecordingTask(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // The result of delete() is ignored, so if the file is already gone nothing changes.
        new File(activity.recordPath).delete();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (activity.saved) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("uuid", activity.uuid));
        }
        activity.finish();
    }
}
