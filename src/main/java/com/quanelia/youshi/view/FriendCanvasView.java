/*
 * Registers itself for its own surface callbacks and keeps the screen on while shown. Creating the
 * surface makes a Paint, starts a background HandlerThread and binds a Handler to that thread's
 * looper. Destroying the surface quits the looper, which ends the thread.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;

public class FriendCanvasView extends SurfaceView implements SurfaceHolder.Callback {
	
	private SurfaceHolder holder = null;
	private Handler handler = null;
	private Paint paint = null;


	public FriendCanvasView(Context context) {
		super(context);
		holder = getHolder();
		holder.addCallback(FriendCanvasView.this);
		setKeepScreenOn(true);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		paint = new Paint();
		HandlerThread thread = new HandlerThread("friendSurface");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// handler is still null if the surface was never created.
		if (handler != null) {
			handler.getLooper().quit();
		}
	}

}
