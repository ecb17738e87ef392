package com.quanelia.youshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame layout whose children never receive touch events, so the layout itself handles every
 * gesture.
 */
public class ClickableFrameLayout extends FrameLayout {

	public ClickableFrameLayout(Context context) {
		super(context);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Keeps all touch events for this layout instead of passing them to children
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

}
