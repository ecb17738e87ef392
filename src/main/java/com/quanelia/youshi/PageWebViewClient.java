/*
 * Keeps navigation of the web crop screen inside its WebView and keeps the activity's current URL
 * and nav buttons in step with page loads. It shows load errors in the activity's shared dialog.
 */
package com.quanelia.youshi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面webview客户端
 */
class PageWebViewClient extends WebViewClient {
    final WeiKeRecordWebCropActivity activity;

    PageWebViewClient(WeiKeRecordWebCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL into the same view and returning true stops the system from handing
        // links to an external browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // homeUrl is set both when a page starts and when it finishes, so redirects leave it
        // holding the final URL.
        this.activity.homeUrl = url;
        view.requestFocus();
        this.activity.updateNavButtons();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.homeUrl = url;
        this.activity.updateNavButtons();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        // The activity's dialog is reused, with the error code as title and a single OK button
        // that has no listener and only closes the dialog.
        this.activity.dialog.setTitle(String.valueOf(errorCode));
        this.activity.dialog.setMessage(description);
        this.activity.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", (DialogInterface.OnClickListener) null);
        this.activity.dialog.show();
    }

}
