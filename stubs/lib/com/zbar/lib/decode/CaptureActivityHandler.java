/*
 * Stand-in for the ZBar scanner's decode handler (com.zbar.lib.decode). There is no camera to decode frames from:
 * a decoded text arrives as a DECODE_SUCCEEDED message (obj = the text) and is handed to the activity.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quanelia.youshi.CaptureActivity;

public final class CaptureActivityHandler extends Handler {

    public static final int DECODE_SUCCEEDED = 1;

    private final CaptureActivity activity;
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (running && message.what == DECODE_SUCCEEDED) {
            activity.handleResult((String) message.obj);
        }
    }

    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }
}
