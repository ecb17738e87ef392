/*
 * Sizes the view to its full measured width and to a height that keeps the drawable's aspect
 * ratio. It then draws the drawable scaled by that same ratio, measured width over intrinsic
 * width, so the image fills the box exactly.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoImageView extends ImageView{

	public AutoImageView(Context context) {
		super(context);
	}
	
	public AutoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onDraw(Canvas canvas) {
		
		Drawable drawable = getDrawable();

		if (drawable == null) {
			return; // nothing to draw
		}

		// Scale the drawable so that it fills the measured width.
		float scale = (float) getMeasuredWidth() / (float) drawable.getIntrinsicWidth();
		// super.onDraw is not called, so ImageView's scale-type matrix and padding are not
		// applied. The save/restore pair keeps the scale from leaking into later drawing on this
		// canvas.
		canvas.save();
		canvas.scale(scale,scale);
		drawable.draw(canvas);
		canvas.restore();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(getDrawable()!=null)
		{
			int imageWidth=getDrawable().getIntrinsicWidth();
			int imageHeight=getDrawable().getIntrinsicHeight();
			int width=getMeasuredWidth();
			int height=getMeasuredHeight();
			int widthWanted=width;
			// Height follows the aspect ratio: a 540x300 image in a 1080-pixel-wide view gives
			// (1080/540)*300 = 600.
			int heightWanted=(int)(((float)width/(float)imageWidth)*imageHeight);
			setMeasuredDimension(widthWanted, heightWanted);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap can have a different aspect ratio, so layout is requested to rerun
		// onMeasure before the redraw.
		this.requestLayout();
		this.invalidate();
	}

}
