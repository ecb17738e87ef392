/*
 * Hides the fullscreen activity's toolbar, bottom controls and support action bar. On API 18 and
 * up it animates the views off screen; on older versions it changes their visibility at once.
 */
package com.quanelia.youshi;

import android.os.Build;
import android.view.View;

class HideBarRunnable implements Runnable {

  final FullscreenActivity activity;

  HideBarRunnable(FullscreenActivity a) {
    this.activity = a;
  }

  @Override
  public void run() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      // Use ViewPropertyAnimator to animate control views
      int h = activity.controlsView.getHeight();
      int animTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

      // The toolbar moves up by the controls view's height, not by its own height.
      activity.toolbar.animate().translationY(-h).setDuration(animTime);

      activity.controlsView.animate().translationY(h).setDuration(animTime);
    } else {
      // These views can disappear immediately
      activity.toolbar.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE
          : View.VISIBLE);
      activity.controlsView.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE
          : View.VISIBLE);
    }

    // Hiding comes last because the older branch reads isShowing() to choose GONE; after hide() it
    // would pick VISIBLE.
    activity.getSupportActionBar().hide();
  }
}
