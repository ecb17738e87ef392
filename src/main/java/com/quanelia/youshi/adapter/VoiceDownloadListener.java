/*
 * Tracks a voice message download for one ChatVoiceImageView and starts playback once the file
 * arrives.
 */
package com.quanelia.youshi.adapter;

import android.util.Log;

import com.quanelia.youshi.view.ChatVoiceImageView;
import com.quanelia.zenolib.util.DownloadListener;

import java.io.File;

final class VoiceDownloadListener implements DownloadListener {

	final ChatVoiceImageView voiceView;

	VoiceDownloadListener(ChatVoiceImageView voiceView) {
		this.voiceView = voiceView;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int progress) {
		Log.v("ChatMsgTools", String.format("下载声音%d", progress));
	}

	@Override
	public void onComplete(File file) {
		// The shared loadingTask is cleared before the file check, so it is released even when the
		// download produced no usable file.
		MessageCursorAdapter.loadingTask = null;
		if (file != null && file.exists()) {
			// play the voice
			MessageCursorAdapter.togglePlayback(file, voiceView);
		}
	}
}
