/*
 * Mirrors WebView load progress in the web crop screen's toolbar. While a page loads, the progress
 * bar and the cancel action are shown and the crop and refresh actions are disabled or hidden. At
 * 100 this is reversed. Every progress change also copies the view's current URL into the address
 * field.
 */
package com.quanelia.youshi;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.velbetor.youshi.R;

class ProgressChromeClient extends WebChromeClient {
    final WeiKeRecordWebCropActivity activity;

    ProgressChromeClient(WeiKeRecordWebCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Crop stays disabled until progress reaches exactly 100, so a partly loaded page can't be
        // captured.
        if (newProgress == 100) {
            this.activity.aq.id((int) R.id.webviewProgressBar).visibility(View.GONE);
            this.activity.aq.id((int) R.id.action_cropwebsite).enabled(true);
            this.activity.aq.id((int) R.id.action_website_cancel).visibility(View.GONE).id(
                    R.id.action_refresh).visible();
        } else {
            this.activity.aq.id((int) R.id.webviewProgressBar).visible().getProgressBar()
                    .setProgress(newProgress);
            this.activity.aq.id((int) R.id.action_cropwebsite).enabled(false);
            this.activity.aq.id((int) R.id.action_website_cancel).visible().id(
                    R.id.action_refresh).visibility(View.GONE);
        }
        this.activity.urlInput.setText(view.getUrl());
    }
}
