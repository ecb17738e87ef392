package com.quanelia.youshi.fragment.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands every link the web view is about to load to the fragment's shouldOverrideUrlLoading.
 */
class UrlLoadingClient extends WebViewClient {
    final BaseFragment fragment;

    UrlLoadingClient(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return fragment.shouldOverrideUrlLoading(view, url);
    }
}
