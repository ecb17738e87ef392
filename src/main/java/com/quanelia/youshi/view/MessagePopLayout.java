/*
 * Gives a LinearLayout a ChatItemDrawable background in the theme's primary color, showing either
 * a plain color or a scaled bitmap. setBitmap and setColor switch between these two modes.
 * setPressed then either tints the bitmap gray or swaps between the darker pressed color and the
 * lighter normal color. Both setters resize the view through RelativeLayout.LayoutParams, so the
 * view needs a RelativeLayout parent with its layout params already set.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.drawable.ChatItemDrawable;
import com.quanelia.zenolib.drawable.ChatItemDrawable.ITEM_FLAS;
import com.quanelia.zenolib.util.ColorUtils;

public class MessagePopLayout extends LinearLayout {

	private ChatItemDrawable itemDrawable;

	private Bitmap scaledBitmap;
	private int pressedColor;
	private int normalColor;

	public MessagePopLayout(Context context) {
		super(context);
		int color = context.getResources().getColor(R.color.colorPrimary);
		itemDrawable = ChatItemDrawable.create(color, context);
		this.setBackgroundDrawable(itemDrawable);
		
	}
	public MessagePopLayout(Context context,AttributeSet attr) {
		super(context,attr);
		int color = context.getResources().getColor(R.color.colorPrimary);
		itemDrawable = ChatItemDrawable.create(color, context);
		this.setBackgroundDrawable(itemDrawable);
		
	}

	
	/**
	 * Scales the HSV value by 0.7 and leaves hue and saturation alone, so a value of 1.0 becomes
	 * 0.7.
	 */
	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.7f; // value component
		return Color.HSVToColor(hsv);
	}
	public ChatItemDrawable getChatItemDrawable()
	{
		return itemDrawable;
	}
	public void setBitmap(Bitmap bitmap)
	{
		final int preferredWidth = 480;

        // Width is fixed at 480 and height is computed with integer math to keep the ratio:
        // 960x640 becomes 480 x 480*640/960 = 320.
        this.scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                preferredWidth,
                preferredWidth * bitmap.getHeight() / bitmap.getWidth(),
                false);
        
        itemDrawable.setBitmap(scaledBitmap);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
        // The view takes the size of the drawable's rect, so the bubble fits the bitmap.
        params.height=(int) itemDrawable.getRect().height();
        params.width=(int) itemDrawable.getRect().width();
        setLayoutParams(params);
	}
	
	
public void setColor(int color)
{
	// Clearing the bitmap sends setPressed to its color branch.
	itemDrawable.setBitmap(null);
	scaledBitmap = null;
	// The pressed and normal colors are only set here. Before the first call both are 0.
	pressedColor= ColorUtils.darken(color, 0.35f);
	normalColor=ColorUtils.lighten(color, 0.2f);
	itemDrawable.setColor(normalColor);
	RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) getLayoutParams();
    params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
    params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
    setLayoutParams(params);
    
}
public void setFlag(ITEM_FLAS itemType)
{
	itemDrawable.setItemType(itemType);
invalidate();
}
public void setPressed(boolean pressed)
{
	super.setPressed(pressed);
	if(pressed)
	{
		if(scaledBitmap!=null)
		{
			// Multiplying by mid-gray darkens the bitmap while it is pressed. Releasing removes
			// the filter again.
			itemDrawable.setColorFilter(0xFF999999, PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			itemDrawable.setColor(pressedColor);
		}
	}
	else
	{
		if(scaledBitmap!=null)
			{
				itemDrawable.setColorFilter(null);
			}
			else
			{
				itemDrawable.setColor(normalColor);
			}
	}
	invalidate();
}

}
