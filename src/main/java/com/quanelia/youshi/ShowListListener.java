/*
 * Loads a received map of options into the year list's RadioOptionAdapter. The list is hidden when
 * the map is empty.
 */
package com.quanelia.youshi;

import android.view.View;

import com.android.volley.Response;

import java.util.Map;

class ShowListListener implements Response.Listener<Map<String, String>> {

  private final MicroExplanationMoreActivity activity;

  ShowListListener(MicroExplanationMoreActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onResponse(Map<String, String> items) {
    // The RecyclerView must already hold a RadioOptionAdapter, or the cast on the next line fails.
    activity.yearRecyclerView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
    ((RadioOptionAdapter) activity.yearRecyclerView.getAdapter()).setItems(items);
  }
}
