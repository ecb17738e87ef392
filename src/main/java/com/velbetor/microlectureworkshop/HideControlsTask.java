/*
 * Hides the play screen's action bar and, if the class grid exists, makes the grid invisible.
 * INVISIBLE keeps the grid's layout space reserved.
 */
package com.velbetor.microlectureworkshop;

import android.view.View;

class HideControlsTask implements Runnable {
    final MicroClassesPlayActivity activity;

    HideControlsTask(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSupportActionBar().hide();

        if (activity.classGrid != null) {
            activity.classGrid.setVisibility(View.INVISIBLE);
        }
    }
}
