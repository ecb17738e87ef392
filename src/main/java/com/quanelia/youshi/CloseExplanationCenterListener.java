/*
 * Closes the screen: any click on the view it is attached to calls finish on the
 * UserExplanationCenterActivity passed in.
 */
package com.quanelia.youshi;

import android.view.View;

class CloseExplanationCenterListener implements View.OnClickListener {

  private final UserExplanationCenterActivity activity;

  CloseExplanationCenterListener(UserExplanationCenterActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
