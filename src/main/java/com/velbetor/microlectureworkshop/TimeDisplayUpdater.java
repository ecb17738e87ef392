/*
 * Carries one player position in milliseconds. It shows the total elapsed time from durationUpTo
 * as minutes:seconds and, unless a drag is in progress, moves the seek bar there in 10 ms units.
 */
package com.velbetor.microlectureworkshop;

import android.widget.SeekBar;
import android.widget.TextView;

import com.velbetor.youshi.R;

import java.util.Locale;

class TimeDisplayUpdater implements Runnable {
    final MicroClassesPlayActivity activity;

    final long time;

    TimeDisplayUpdater(MicroClassesPlayActivity activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void run() {
        ((TextView) activity.findViewById(R.id.textView1)).setText(String.format(Locale.US, "%02d:%02d", activity.durationUpTo(activity.currentIndex, time) / 60000 % 60, activity.durationUpTo(activity.currentIndex, time) / 1000 % 60));

        // Example: a total of 125000 ms shows 02:05 and sets the progress to 12500.
        if (!activity.controlsLocked) {
            ((SeekBar) activity.findViewById(R.id.classprogress)).setProgress((int) activity.durationUpTo(activity.currentIndex, time) / 10);
        }
    }
}
