/*
 * Logs the result of speech engine setup under MessageCursorAdapter's log tag; code 0 means
 * success and any other code adds a failure log line.
 */
package com.quanelia.youshi.adapter;

import android.util.Log;

import com.iflytek.cloud.InitListener;

class SpeechInitListener implements InitListener {
	final MessageCursorAdapter adapter;

	SpeechInitListener(MessageCursorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onInit(int code) {
		Log.d(adapter.logTag, "InitListener init() code = " + code);
		if (code != 0) {
			Log.d(adapter.logTag, "初始化失败,错误码：" + code);
		}
	}
}
