package com.velbetor.microlectureworkshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velbetor.youshi.R;

/**
 * A pen colour swatch of the pen option bar: a rounded square in the colour given by the layout's
 * penColor attribute, which getColor hands to the listener.
 */
public class PenColorView extends View {
	private Paint paint;
	private RectF bounds = new RectF();

	public PenColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PenColorView);
		paint.setColor(a.getColor(R.styleable.PenColorView_penColor, Color.BLACK));
		a.recycle();
	}

	public int getColor() {
		return paint.getColor();
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = Math.min(getWidth(), getHeight()) / 8f;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawRoundRect(bounds, inset, inset, paint);
	}
}
