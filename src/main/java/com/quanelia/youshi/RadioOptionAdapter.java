/*
 * Lists radio options for MicroExplanationMoreActivity. Position 0 is a fixed "全部" option, and
 * each later position shows one value of the items map. selectedIndex marks the one checked row,
 * and RadioOptionClickListener changes it when a row is clicked.
 */
package com.quanelia.youshi;

import android.support.v7.widget.RecyclerView.Adapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velbetor.youshi.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class RadioOptionAdapter extends Adapter<RadioOptionViewHolder> {

  final MicroExplanationMoreActivity activity;
  Map<String, String> items = new HashMap<>();
  Set<String> keys = null;

  int selectedIndex = 0;

  RadioOptionAdapter(MicroExplanationMoreActivity activity) {
    super();
    this.activity = activity;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public RadioOptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    return new RadioOptionViewHolder(this, LayoutInflater.from(
        activity).inflate(R.layout.simple_radio_button, viewGroup, false));
  }

  @Override
  public void onBindViewHolder(RadioOptionViewHolder radioOptionViewHolder, int i) {
    radioOptionViewHolder.radioButton.setChecked(i == selectedIndex);
    radioOptionViewHolder.radioButton.setOnClickListener(new RadioOptionClickListener(this, i));
    if (i == 0) {
      radioOptionViewHolder.setLabel("全部");
    } else {
      // Position i shows the value of the (i-1)th key in HashMap iteration order, which is not
      // sorted. With two entries, positions 1 and 2 show them and the item count is 3.
      radioOptionViewHolder.setLabel(items.get(keys.toArray()[i - 1]));
    }
  }

  public void setItems(Map<String, String> items) {
    // The map is copied and keys is that copy's key set view. selectedIndex is left as it was.
    this.items = new HashMap<>(items);
    keys = this.items.keySet();
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size() + 1;
  }
}
