/*
 * Holds the single RadioButton of an option row, found by id when the holder is built. The adapter
 * sets the button's checked state and click listener directly, and setLabel sets its text.
 */
package com.quanelia.youshi;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.RadioButton;

import com.velbetor.youshi.R;

class RadioOptionViewHolder extends ViewHolder {

  private final RadioOptionAdapter adapter;

  RadioButton radioButton;

  public RadioOptionViewHolder(RadioOptionAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
  }

  public void setLabel(String label) {
    radioButton.setText(label);
  }
}
