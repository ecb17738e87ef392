/*
 * Draws a filled, anti-aliased rounded square in a settable color, inset 7dp from the top, left
 * and right.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quanelia.zenolib.util.DensityUtil;

public class PenColorView extends View{
private Paint paint;
private RectF bounds=new RectF();
	public PenColorView(Context context) {
		super(context);
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int l=getWidth();
		bounds.left=DensityUtil.dpToPx(getContext(), 7f);
		bounds.top=DensityUtil.dpToPx(getContext(), 7f);
		bounds.right=l-DensityUtil.dpToPx(getContext(), 7f);
		// Right and bottom both use the width, so the shape stays square whatever the height. A
		// 100px width at density 2 gives 14 to 86 on each axis.
		bounds.bottom=l-DensityUtil.dpToPx(getContext(), 7f);
		// The corner radius is 7 raw pixels and is not converted from dp.
		canvas.drawRoundRect(bounds, 7, 7, paint);
	}
	public void setColor(String color)
	{
		// Color.parseColor throws IllegalArgumentException on an unrecognized string.
		// postInvalidate allows this to be called from any thread.
		paint.setColor(Color.parseColor(color));
		postInvalidate();
	}
}
