/*
 * Retry button handler that calls the TeacherAuthFragment's submit again on each click.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

  final TeacherAuthFragment owner;

  RetryClickListener(TeacherAuthFragment owner1) {
    this.owner = owner1;
  }

  @Override
  public void onClick(View v) {
    this.owner.submit();
  }
}
