package com.quanelia.youshi;

/**
 * Toolbar navigation (back arrow) of MicroExplanationItemDetailActivity: closes the screen.
 */
class NavigationClickListener2 implements android.view.View.OnClickListener {
    final MicroExplanationItemDetailActivity activity;

    NavigationClickListener2(MicroExplanationItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.finish();
    }
}
