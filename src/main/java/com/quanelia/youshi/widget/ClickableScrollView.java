/*
 * A ScrollView that never intercepts touches, so taps and drags reach its children first; it only
 * scrolls for events its children leave unhandled.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ClickableScrollView extends ScrollView {

	public ClickableScrollView(Context context) {
		super(context);
	}

	public ClickableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Lets children receive touch events instead of the scroll view intercepting them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

}
