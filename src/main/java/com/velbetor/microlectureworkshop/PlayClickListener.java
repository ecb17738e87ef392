/*
 * A tap on the play view calls the activity's toggleActionBar.
 */
package com.velbetor.microlectureworkshop;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MicroClassesPlayActivity activity;

    PlayClickListener(MicroClassesPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleActionBar();
    }
}
