/*
 * Handles any failed Volley request by showing a short network-error toast. The context for the
 * toast is reached through the owning listener's holder and its adapter.
 */
package com.quanelia.youshi;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

/**
 * 请求错误的回调
 */
class ErrorToastListener implements Response.ErrorListener {

  private final ItemActionListener owner;

  ErrorToastListener(ItemActionListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast.makeText(owner.holder.adapter.context, R.string.error_network, Toast.LENGTH_SHORT).show();
  }
}
