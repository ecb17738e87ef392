/*
 * Finishes the interactive class activity whenever the view it is set on is clicked.
 */
package com.quanelia.youshi;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

  final InteractiveClassActivity activity;
  
  FinishClickListener(InteractiveClassActivity a){
    this.activity = a;
  }
  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
