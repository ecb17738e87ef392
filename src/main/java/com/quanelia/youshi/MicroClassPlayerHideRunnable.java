package com.quanelia.youshi;

/**
 * Hides the player controls and the action bar.
 */
class MicroClassPlayerHideRunnable implements Runnable {
    final MicroClassPlayerActivity activity;

    MicroClassPlayerHideRunnable(MicroClassPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.controlsView.setVisibility(android.view.View.GONE);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
    }
}
