/*
 * Restarts scanning on the capture screen whenever a dialog using this listener is cancelled,
 * instead of closed by one of its buttons.
 */
package com.quanelia.youshi;

import android.content.DialogInterface;

/**
 * 对话框取消后重新开始扫描.
 */
class CaptureCancelListener implements DialogInterface.OnCancelListener {
    final CaptureActivity activity;

    CaptureCancelListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.startScanning();
    }
}
