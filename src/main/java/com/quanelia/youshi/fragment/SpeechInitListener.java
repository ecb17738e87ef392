/*
 * Logs the speech synthesizer's initialization result; a nonzero code is logged a second time as a
 * failure, and nothing else reacts to it.
 */
package com.quanelia.youshi.fragment;

import android.util.Log;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener{
    final WebFragment fragment;

    SpeechInitListener(WebFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onInit(int i) {
        Log.d(WebFragment.TAG, "InitListener init() code = " + i);
        if (i != 0) {
            Log.d(WebFragment.TAG,"初始化失败,错误码："+i);
        }

    }
}
