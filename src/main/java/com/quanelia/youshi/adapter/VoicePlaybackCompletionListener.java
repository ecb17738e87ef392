/*
 * Stops the animation on MessageCursorAdapter.playingVoiceView when playback ends, so that static
 * field must be non-null by then.
 */
package com.quanelia.youshi.adapter;

import android.media.MediaPlayer;

final class VoicePlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		MessageCursorAdapter.playingVoiceView.stopVoiceAnimation();
	}
}
