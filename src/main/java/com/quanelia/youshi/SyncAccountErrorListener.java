/*
 * When an account sync request fails, shows a long toast saying the third-party account sync
 * failed.
 */
package com.quanelia.youshi;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;

/**
 * 同步账号请求错误回调
 */
class SyncAccountErrorListener implements Response.ErrorListener {

  private final AccountActivity activity;
  final InputView helper;

  SyncAccountErrorListener(AccountActivity activity, InputView helper) {
    super();
    this.activity = activity;
    this.helper = helper;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    Toast.makeText(activity, R.string.sync_third_part_account_failed, Toast.LENGTH_LONG).show();
    // Clears the given InputView after every failure, whatever kind of error Volley reported.
    helper.clear();
  }
}
