/*
 * Does the same join step as the flag-false branch of the join dialog listener, but with no flag:
 * any button press shows a progress dialog and starts the interactive session through the meet
 * controller.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;

class InteractiveClassJoinListener implements android.content.DialogInterface.OnClickListener {
    final InteractiveClassActivity activity;

    InteractiveClassJoinListener(InteractiveClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        activity.progressDialog = new android.app.ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getString(R.string.join_interactive_class));
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.show();
        activity.meetController.startInteractive();
    }
}
