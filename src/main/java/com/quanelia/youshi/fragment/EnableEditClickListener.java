/*
 * Enables the info row's text field, marks its item as selected, then requests focus. The field is
 * enabled first because a disabled view cannot take focus.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.EditText;

import com.quanelia.youshi.model.InfoListItem;

class EnableEditClickListener implements View.OnClickListener {

  final InfoListFragment fragment;
  final EditText editText;
  final InfoListItem item;

  EnableEditClickListener(InfoListFragment fragment1, EditText editText1, InfoListItem item1) {
    this.fragment = fragment1;
    this.editText = editText1;
    this.item = item1;
  }

  @Override
  public void onClick(View v) {
    this.editText.setEnabled(true);
    this.item.selected = true;
    this.editText.requestFocus();
  }
}
