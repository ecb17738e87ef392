/*
 * Selects one row of a RadioOptionAdapter and redraws every row, so only that row stays checked.
 * It then asks the activity to reload through onRetry.
 */
package com.quanelia.youshi;

import android.view.View;

/**
 * RadioButton的点击事件。
 */
class RadioOptionClickListener implements View.OnClickListener {

  private final RadioOptionAdapter adapter;
  private final int position;

  RadioOptionClickListener(RadioOptionAdapter adapter, int position) {
    super();
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    adapter.selectedIndex = position;
    adapter.notifyDataSetChanged();
    adapter.activity.onRetry();
  }
}
