/*
 * Exit button handler: sets result code 0, the value of RESULT_CANCELED, on the player activity
 * and then finishes it.
 */
package com.quanelia.youshi;

class MicroClassPlayerExitListener implements android.content.DialogInterface.OnClickListener {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerExitListener(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.setResult(0);
        activity.finish();
    }
}
