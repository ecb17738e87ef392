/*
 * Status dot drawn as a ring: a full circle in the background color, with a smaller circle in the
 * online or offline color on top. setOnline swaps the inner color and redraws, and the view starts
 * offline.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class UserStatusView extends View {

    private final Paint backgroundPaint = new Paint();

    private final Paint onlinePaint;

    public UserStatusView(Context context) {
        this(context, null);
    }

    public UserStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setStyle(Paint.Style.FILL);

        onlinePaint = new Paint();
        onlinePaint.setColor(Color.parseColor("#58b530"));
        onlinePaint.setStyle(Paint.Style.FILL);


        setOnline(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both radii come from the width only; a 16 px wide view gets an outer radius of 8 and an
        // inner radius of 6, which is 3/8 of the width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, backgroundPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() * 3 / 8, onlinePaint);
    }

    public void setOnline(boolean isOnline) {
        if (isOnline)
            onlinePaint.setColor(Color.parseColor("#58b530"));
        else
            onlinePaint.setColor(Color.parseColor("#aaaaaa"));
        this.invalidate();
    }
}
