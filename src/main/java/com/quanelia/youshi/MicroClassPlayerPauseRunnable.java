/*
 * Redraws the timeline from any thread through postInvalidate, then queues the activity's shared
 * progress runnable on its handler.
 */
package com.quanelia.youshi;

class MicroClassPlayerPauseRunnable implements Runnable {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerPauseRunnable(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.timeline.postInvalidate();
        activity.handler.post(activity.progressRunnable);
    }
}
