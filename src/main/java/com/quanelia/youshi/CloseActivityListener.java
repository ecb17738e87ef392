/*
 * Closes the screen: any click on the view it is attached to calls finish on the
 * MicroExplanationMoreActivity passed in.
 */
package com.quanelia.youshi;

import android.view.View;

/**
 * 点击关闭按钮的事件
 */
class CloseActivityListener implements View.OnClickListener {

  private final MicroExplanationMoreActivity activity;

  CloseActivityListener(MicroExplanationMoreActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
