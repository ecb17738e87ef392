/*
 * Records MP3 audio into the cache directory while the button is held, then hands the file and its
 * length to a VoiceRecordListener. Touch down starts recording if RECORD_AUDIO is granted.
 * Releasing inside the button's on-screen bounds delivers recordings of at least one second.
 * Shorter recordings, and releases outside the button, are deleted. An oval background follows the
 * press, switching between normalColor and pressedColor.
 */
package com.quanelia.youshi.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.quanelia.zenolib.drawable.OvalDrawable;
import com.garmefen.lib.MP3Recorder;

import java.util.UUID;

public class VoiceRecordButton extends RelativeLayout {
	LayoutInflater inflater = null;
	int pressedColor;
	int normalColor;
	OvalDrawable backgroundDrawable;
	private MP3Recorder recorder = new MP3Recorder();
	private long recordStartTime;
	private String audioFileId;
	/**
	 * Starts as a NoOpVoiceRecordListener until setRecordCallback replaces it.
	 */
	private VoiceRecordListener recordCallback = new NoOpVoiceRecordListener(this);

	public VoiceRecordButton(Context context) {
		super(context);
		init(context);
	}

	public VoiceRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		backgroundDrawable = new OvalDrawable(this.getContext());
		normalColor = context.getResources().getColor(R.color.colorPrimary);
		// The default pressed color is the primary color with its value darkened to 70%.
		pressedColor = darkenColor(normalColor);
		backgroundDrawable.setColor(normalColor);
		this.setBackgroundDrawable(backgroundDrawable);
		View.inflate(context, R.layout.action_record_button, this);

	}

	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.7f; // value component
		return Color.HSVToColor(hsv);
	}

	public static int lightenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Dividing the value by 0.65 brightens it, so 0.5 becomes about 0.77.
		hsv[2] /= 0.65f; // value component
		return Color.HSVToColor(hsv);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		// Raw coordinates are screen-based, matching the global visible rect they are tested
		// against on release.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		Rect rect = new Rect();
		getGlobalVisibleRect(rect);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Without the permission a press shows nothing, but the event is still consumed by the
			// return true at the end.
			if (getContext().checkCallingOrSelfPermission(
					Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				backgroundDrawable.setColor(pressedColor);
				// A fresh UUID per press gives each recording its own file name.
				audioFileId = UUID.randomUUID().toString();

				try {
					recorder.setOutputPath(getContext().getCacheDir()
							.getAbsolutePath()
							+ "/"
							+ audioFileId
							+ ".mp3");
					recordStartTime = System.currentTimeMillis();
					recorder.start();
				} catch (Exception e) {
					// If starting fails, the callback's onRecordStart is called, and any partial
					// recording is stopped and its file deleted.
					recordCallback.onRecordStart();
					if (recorder.isRecording()) {
						recorder.stop();
					}
					if (recorder.getOutputFile() != null) {
						recorder.getOutputFile().delete();
					}

				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			try {
				backgroundDrawable.setColor(normalColor);
				// After a failed or refused start nothing is recording, so a release only resets
				// the color.
				if (recorder.isRecording()) {
					recorder.stop();
					// Released inside the button: keep the recording, else discard it.
					if (rect.contains(x, y)) {
						// Rounds the elapsed time to the nearest second: 1400 ms gives
						// 1.4+0.5=1.9, truncated to 1, while 400 ms gives 0 and counts as too
						// short.
						int seconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000f + 0.5f);

						if (recorder.getOutputFile() != null) {
							if (seconds >= 1) {
								recordCallback.onRecordFinished(
										recorder.getOutputFile(), seconds);
							} else {
								recorder.getOutputFile().delete();
								Toast.makeText(
										getContext(),
										getContext().getString(
												R.string.record_too_short),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						// Released outside the button: the file is discarded and onRecordStart is
						// called.
						if (recorder.getOutputFile() != null) {
							recorder.getOutputFile().delete();
							recordCallback.onRecordStart();
						}
					}
				}
			} catch (Exception e) {
				recordCallback.onRecordStart();
				if (recorder.isRecording()) {
					recorder.stop();
				}
				if (recorder.getOutputFile() != null) {
					recorder.getOutputFile().delete();
				}

			}
			break;
		}

		default: {
			// Other actions, such as moves, go to RelativeLayout. Down, up and cancel are consumed
			// here.
			return super.onTouchEvent(event);
		}
		}

		return true;
	}

	public void setColorScheme(ColorScheme colorScheme) {
		// Unlike init, this darkens the normal color and lightens the pressed color from it, so
		// pressed ends up brighter. A primary value of 0.6 gives normal 0.42 and pressed about
		// 0.65.
		normalColor = darkenColor(colorScheme.primaryColor);
		pressedColor = lightenColor(normalColor);
		backgroundDrawable.setColor(normalColor);
	}

	public void setRecordCallback(VoiceRecordListener recordCallback) {
		this.recordCallback = recordCallback;
	}
}
