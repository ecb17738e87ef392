/*
 * Self-reposting, once-a-second task for the invite screen: it refreshes the info text with the
 * display name and type label, and once more than 45 seconds have passed since the start time it
 * shows a timeout toast and finishes.
 */
package com.quanelia.youshi;

import android.util.Log;
import android.widget.Toast;

import com.velbetor.youshi.R;

class InviteCountdownTask implements Runnable {
    final InviteActivity activity;
    final long startTime;
    final boolean isRequest;

    InviteCountdownTask(InviteActivity activity, long startTime, boolean isRequest) {
        this.activity = activity;
        this.startTime = startTime;
        this.isRequest = isRequest;
    }

    @Override
    public void run() {
        if (activity.destroyed) {
            return;
        }
        Log.e(InviteActivity.class.getSimpleName(), "update Invite time---->");
        // startTime is in seconds, because it is compared with the current time divided by 1000;
        // for example, started at 100 s, the check at 146 s gives 46 > 45 and times out.
        if (System.currentTimeMillis() / 1000 - startTime > 45L) {
            Toast.makeText(activity.getApplicationContext(), R.string.action_timeout, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            if (isRequest) {
                activity.infoTextView.setText(activity.getString(R.string.invite_request_info, activity.displayName, activity.typeLabel));
            } else {
                activity.infoTextView.setText(activity.getString(R.string.invite_request_send_info, activity.displayName, activity.typeLabel));
            }
            activity.infoTextView.postDelayed(this, 1000);
        }
    }
}
