/*
 * Sends a click on the small-paper view through the main activity's navigation selection, as if
 * the small-paper drawer item had been chosen.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;

class MainActivitySmallPaperClickListener implements android.view.View.OnClickListener {
    final com.quanelia.youshi.MainActivity activity;

    MainActivitySmallPaperClickListener(com.quanelia.youshi.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.selectNavItem(R.id.nav_small_paper);
    }
}
