/*
 * Runs once a second on the timer label. While the recorder is not paused, it adds one to
 * elapsedSeconds and shows minutes:seconds. It always posts itself again.
 */
package com.velbetor.microlectureworkshop;

import android.widget.TextView;

import java.util.Locale;

import com.velbetor.youshi.R;

class RecordTimerUpdater implements Runnable {
    final MicroClassesRecordActivity activity;

    RecordTimerUpdater(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.getRecorder().isPaused()) {
            activity.elapsedSeconds++;
            ((TextView) activity.findViewById(R.id.timeround)).setText(String.format(Locale.US, "%02d:%02d", (activity.elapsedSeconds / 60) % 60, activity.elapsedSeconds % 60));
        }
        ((TextView) activity.findViewById(R.id.timeround)).postDelayed(this, 1000L);
    }
}
