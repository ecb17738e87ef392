/*
 * Maps the item picked in a three-entry dialog to a recording action. Position 0 saves, 1 resumes
 * and 2 discards.
 */
package com.velbetor.microlectureworkshop;

import android.content.DialogInterface;

class DialogChoiceListener implements DialogInterface.OnClickListener {
    final MicroClassesRecordActivity activity;

    DialogChoiceListener(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int itemMode) {
        // For any other value, including a button constant, no case matches and nothing happens.
        switch (itemMode) {
            case 0:
                activity.saveRecording();
                break;

            case 1:
                activity.resumeRecording();
                break;

            case 2:
                activity.discardRecording();
                break;

        }
    }
}
