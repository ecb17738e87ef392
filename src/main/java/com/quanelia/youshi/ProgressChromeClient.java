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
        // Only exactly 100 counts as finished. Every other value, including repeated ones, takes
        // the in-progress branch.
        if (newProgress == 100) {
            this.activity.aq.a((int) R.id.webviewProgressBar).e(View.GONE);
            this.activity.aq.a((int) R.id.action_cropwebsite).a(true);
            this.activity.aq.a((int) R.id.action_website_cancel).e(View.GONE).a(
                    R.id.action_refresh).b();
        } else {
            this.activity.aq.a((int) R.id.webviewProgressBar).b().e()
                    .setProgress(newProgress);
            this.activity.aq.a((int) R.id.action_cropwebsite).a(false);
            this.activity.aq.a((int) R.id.action_website_cancel).b().a(
                    R.id.action_refresh).e(View.GONE);
        }
        // Runs on every progress update, so the address bar follows redirects and any text being
        // typed there is replaced.
        this.activity.urlInput.setText(view.getUrl());
    }
}
