package com.quanelia.youshi.fragment.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velbetor.youshi.R;

/**
 * 显示网页的Fragment的基类。子类可以提供自己的布局，只要其中有id为webview的WebView。
 */
public class BaseFragment extends Fragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlLoadingClient(this));
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 网页中的链接将要载入时调用；返回true表示已处理，WebView不再载入该链接
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }
}
