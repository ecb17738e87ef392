/*
 * Dialog button handler whose action depends on a flag fixed at construction: when the flag is
 * false it shows a progress dialog and asks the meet controller to start the interactive session,
 * and when it is true it simply finishes the activity.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;

class InteractiveClassJoinDialogListener implements android.content.DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;
    final boolean joinFlag;

    InteractiveClassJoinDialogListener(InteractiveClassActivity activity, boolean joinFlag) {
        this.activity = activity;
        this.joinFlag = joinFlag;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        if (!joinFlag) {
            activity.progressDialog = new android.app.ProgressDialog(activity);
            activity.progressDialog.setMessage(activity.getString(R.string.join_interactive_class));
            // The back key can cancel it, but a touch outside cannot.
            activity.progressDialog.setCancelable(true);
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.show();
            activity.meetController.startInteractive();
        } else {
            activity.finish();
        }
    }
}
