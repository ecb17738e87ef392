/*
 * Shows a chat voice icon, either as a still idle frame or as a looping three-frame animation, in
 * a left or right variant. setMsgType picks the variant, rebuilds the animation with each frame
 * held for the platform short animation time, and shows the idle image. startVoiceAnimation and
 * stopVoiceAnimation swap between the animation and that idle image.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velbetor.youshi.R;

public class ChatVoiceImageView extends ImageView {
	private int idleDrawableRes = R.drawable.ic_chat_voice_left_3;
	private int[] leftFrames = new int[] { R.drawable.ic_chat_voice_left_1,
			R.drawable.ic_chat_voice_left_2, R.drawable.ic_chat_voice_left_3 };
	private int[] rightFrames = new int[] { R.drawable.ic_chat_voice_right_1,
			R.drawable.ic_chat_voice_right_2, R.drawable.ic_chat_voice_right_3 };

	/**
	 * Has no frames until setMsgType adds them.
	 */
	private AnimationDrawable animation = new AnimationDrawable();

	public ChatVoiceImageView(Context context) {
		super(context);
		showIdleImage();
	}

	public ChatVoiceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showIdleImage();
	}

	public void showIdleImage() {
		this.setImageResource(idleDrawableRes);
	}

	public void startVoiceAnimation() {
		this.setImageDrawable(animation);
		if (animation != null)
			animation.start();
	}

	public void stopVoiceAnimation() {

		if (animation != null)
			animation.stop();
		this.setImageResource(idleDrawableRes);
	}
	
	public void setColor(int color) {
		// SRC_IN keeps each frame's shape and replaces its color, both on the animation and on the
		// view's own filter.
		animation.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		this.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		invalidate();
		
	}

	public void setMsgType(boolean isLeft) {

		int[] frames = null;
		if (isLeft) {
			this.idleDrawableRes = R.drawable.ic_chat_voice_left_3;
		} else {
			this.idleDrawableRes = R.drawable.ic_chat_voice_right_3;
		}
		if (isLeft) {
			frames = leftFrames;
		} else {
			frames = rightFrames;
		}
		// A new drawable is built on each call, so a color filter set earlier through setColor is
		// not carried over to it.
		animation = new AnimationDrawable();
		for (int i = 0; i < frames.length; i++) {
			animation
					.addFrame(
							getResources().getDrawable(frames[i]),
							getResources().getInteger(
									android.R.integer.config_shortAnimTime));
		}
		animation.setOneShot(false);
		showIdleImage();

	}

}
