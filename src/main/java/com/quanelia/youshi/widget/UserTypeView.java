/*
 * Round badge that shows a short text, by default a single character, in a filled circle. The text
 * size is never set directly: fitText picks it from the view's size whenever the size or the text
 * changes. onDraw centers the text in the circle using the measured width and the font metrics.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class UserTypeView extends View {

    private String text;

    private float textWidth;

    private Rect bounds = new Rect();

    private RectF circleBounds = new RectF();

    private final Rect textRect = new Rect();

    private final Paint circlePaint;

    private final Paint textPaint;

    public UserTypeView(Context context) {
        this(context, null);
    }

    public UserTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        setBackgroundCircleColor(Color.parseColor("#e51c23"));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
        textPaint.setAlpha(200);

        setTextColor(0xFFFFFFFF);
        setText("师");
    }

    /**
     * Returns early when there is no text or no size yet, so text set before layout is fitted
     * later in onSizeChanged. Sizes start at 4 and grow by 2, and the paint keeps the first size
     * at which the text reaches a limit. Example: a view 40 px wide gives a width limit of
     * round(40 / 1.414) = 28.
     */
    private void fitText(Rect bounds) {
        if (text == null || bounds.width() == 0 || bounds.height() == 0) {
            return;
        }

        float maxTextSize = Math.round(bounds.width() / Math.sqrt(2));
        float maxTextHeight = Math.round(bounds.height() / Math.sqrt(2));
        float textSize = 4;

        // grow the text size until the text no longer fits inside the circle's inscribed square
        do {
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), textRect);

            textSize += 2;
        } while (textRect.width() < maxTextSize && textRect.height() < maxTextHeight);

        // onDraw uses this advance width, not the bounds, to center the text horizontally.
        textWidth = textPaint.measureText(text);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = this.text;

        if (text != null) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, circlePaint);
            // Subtracting half of descent + ascent (ascent is negative) moves the baseline so the
            // glyphs sit vertically centered.
            canvas.drawText(text, getWidth() / 2 - textWidth / 2,
                    getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fitText uses only the width and height of these rectangles, and those equal w and h.
        bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
        circleBounds = new RectF(getLeft(), getTop(), getRight(), getBottom());
        fitText(bounds);
    }

    public void setBackgroundCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // Refitting here keeps the size right when the text changes after layout.
        fitText(bounds);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }
}
