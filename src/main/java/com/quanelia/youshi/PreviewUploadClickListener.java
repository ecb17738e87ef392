/*
 * Starts QuestionUploadActivity from the preview activity and waits for its result.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.view.View;

class PreviewUploadClickListener implements View.OnClickListener {

  private final PreviewWebActivity activity;

  PreviewUploadClickListener(PreviewWebActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Request code 12580 is what the activity's onActivityResult receives back for this launch.
    activity.startActivityForResult(new Intent(activity, QuestionUploadActivity.class),
        12580);
  }
}
