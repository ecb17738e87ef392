/*
 * Toggles the fullscreen activity's toolbar, bottom controls and support action bar on a click.
 * Each step reads whether the action bar was showing before the toggle. If it was showing, the
 * toolbar slides up and the controls slide down by the controls' height (on older APIs they become
 * GONE), and the bar hides. If it was hidden, the views return, the bar shows, and a hide is
 * scheduled 3000 ms later.
 */
package com.quanelia.youshi;

import android.os.Build;
import android.view.View;

class ToggleBarClickListener implements View.OnClickListener {
  
  final FullscreenActivity activity;
  
  ToggleBarClickListener(FullscreenActivity a) {
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    // Raising both views keeps them drawn above the content while they slide.
    activity.toolbar.bringToFront();
    activity.controlsView.bringToFront();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      // Use ViewPropertyAnimator to animate control views
      int h = activity.controlsView.getHeight();
      int animTime = activity.getResources().getInteger(android.R.integer.config_shortAnimTime);

      activity.toolbar.animate().translationY(
          activity.getSupportActionBar().isShowing() ? -h : 0).setDuration(animTime);

      activity.controlsView.animate().translationY(
          activity.getSupportActionBar().isShowing() ? h : 0).setDuration(animTime);
    } else {
      // These views can disappear immediately
      activity.toolbar.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE
          : View.VISIBLE);
      activity.controlsView.setVisibility(activity.getSupportActionBar().isShowing() ? View.GONE
          : View.VISIBLE);
    }

    // The toggle comes after the views are moved, so every isShowing() call above sees the state
    // before the click.
    if (!activity.getSupportActionBar().isShowing()) {
      activity.getSupportActionBar().show();
      // Shown bars hide again on their own unless the activity cancels the scheduled hide.
      activity.scheduleHide(3000);
    } else {
      activity.getSupportActionBar().hide();
    }
  }
}
