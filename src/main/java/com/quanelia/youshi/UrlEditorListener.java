package com.quanelia.youshi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 地址栏输入动作监听.
 */
class UrlEditorListener implements TextView.OnEditorActionListener {
    final WeiKeRecordWebCropActivity activity;

    UrlEditorListener(WeiKeRecordWebCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the Go action is handled; every other action returns false so the system
            // handles it.
            case EditorInfo.IME_ACTION_GO: {
                String text = activity.urlInput.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
                // 判断输入的是查询
                if (WeiKeRecordWebCropActivity.isSearchText(text)) {
                    // The query is URI-encoded, so spaces and non-ASCII text are safe in the wd
                    // parameter.
                    text = "http://www.baidu.com/s?wd=" + Uri.encode(text);
                    activity.webView.loadUrl(text);
                    return true;
                }
                // 添加HTTP协议
                Uri uri = Uri.parse(text);
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    text = "http://" + text;
                }
                activity.webView.loadUrl(text);
                // 添加输入的地址到默认SharedPreferences.
                final Context context = activity.getApplicationContext();
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored set is copied, because the set returned by SharedPreferences must not
                // be changed in place.
                Set<String> urlSet = new HashSet<String>(sp.getStringSet("webhistory", new HashSet<String>()));
                for (String string : urlSet) {
                    if (string.equals(text)) {
                        // A URL already in the history returns early, so the stored set and the
                        // autocomplete list are left as they are.
                        return true;
                    }
                }
                urlSet.add(text);
                sp.edit().putStringSet("webhistory", urlSet).commit();

                // 添加到自动完成列表.
                List<String> urlList = new ArrayList<String>(urlSet);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                        android.R.layout.simple_spinner_dropdown_item, urlList);
                activity.urlInput.setAdapter(adapter);
                return true;
            }
            default:
                break;
        }
        return false;
    }

}
