/*
 * Finishes the interactive class activity on any click in the attached dialog, whichever button
 * was pressed.
 */
package com.quanelia.youshi;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
  
  final InteractiveClassActivity activity;

  ExitDialogListener(InteractiveClassActivity a) {
    this.activity = a;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
