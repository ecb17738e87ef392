package com.quanelia.youshi;

/**
 * Toolbar navigation (back arrow) of MicroExplanationDetailActivity: closes the screen.
 */
class NavigationClickListener implements android.view.View.OnClickListener {
    final MicroExplanationDetailActivity activity;

    NavigationClickListener(MicroExplanationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.finish();
    }
}
