/*
 * Shows the account's website in the WebView that BaseFragment supplies and tracks the last page
 * allowed through so the refresh menu can reload it. On view creation it loads the WEBSITE value
 * from the default account's data; with none set nothing loads and refresh loads about:blank. URLs
 * containing m3u8 leave the WebView for an external app.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.youshi.fragment.base.BaseFragment;

public class WebsiteFragment extends BaseFragment {

    private String currentUrl = "about:blank";

    @Override
    protected boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Matched anywhere in the URL, query string included. startActivity throws
        // ActivityNotFoundException if no app handles video/3gpp, and returning true keeps the
        // WebView from loading the URL.
        if (url.contains("m3u8")) {//阻止加载m3u8资源
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setDataAndType(uri, "video/3gpp");
            startActivity(intent);
            return true;
        } else {
            // Recorded before the WebView loads it, so refresh returns to the last URL allowed
            // through, even if that load failed.
            currentUrl = url;
            return false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.discovery_fragment_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_school, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_website_refresh:
                // Loads the tracked URL, which stays about:blank when no website is set and no
                // link has been followed.
                getWebView().loadUrl(currentUrl);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The key is the enum constant's name; an empty or missing value leaves currentUrl and the
        // WebView untouched.
        String website = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getData().getString(ZenoAccountKey.WEBSITE.name());
        if (!TextUtils.isEmpty(website)) {
            currentUrl = website;
            getWebView().loadUrl(website);
        }
    }
}
