/*
 * Restarts scanning on the capture screen when a dialog button using this listener is clicked,
 * whichever button it is.
 */
package com.quanelia.youshi;

import android.content.DialogInterface;

class CaptureCloseListener implements DialogInterface.OnClickListener {
    final CaptureActivity activity;

    CaptureCloseListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startScanning();
    }
}
