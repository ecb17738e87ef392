/*
 * Loads the clicked entry of an address list into the activity's WebView.
 */
package com.quanelia.youshi;

import android.view.View;
import android.widget.AdapterView;

/**
 * 浏览器地址列表点击事件
 */
class WebCropItemClickListener implements AdapterView.OnItemClickListener {

  private final WeiKeRecordWebCropActivity activity;

  WebCropItemClickListener(WeiKeRecordWebCropActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Each adapter item must be a String, because it is cast and used directly as the URL.
    String url = (String) parent.getItemAtPosition(position);
    activity.webView.loadUrl(url);
  }
}
