/*
 * Draws a filled, shadowed circle with an optional bitmap centred on it, and darkens the circle
 * while the view is touched. The constructor loads the normal colour, shadow settings and bitmap
 * from styled attributes into circlePaint and bitmap; onDraw paints from those, while the touch
 * handler and setters change them and call invalidate. The color field keeps the normal shade, and
 * circlePaint's colour is the shade currently drawn.
 */
package com.quanelia.youshi.floatingactionbutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velbetor.youshi.R;

/**
 * 带阴影的浮动按钮
 */
public class FloatingActionButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private Bitmap bitmap;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 属性顺序：0 图片，1 正常色，2 阴影半径，3 阴影X偏移，4 阴影Y偏移，5 阴影颜色
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.YsFloatingActionButton);
        // Falls back to white when the attribute is absent; keeping it in color lets a release
        // restore it after a press.
        color = array.getColor(1, Color.WHITE);

        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);
        circlePaint.setShadowLayer(
                array.getFloat(2, 10.0f),
                array.getFloat(3, 0),
                array.getFloat(4, 3.5f),
                array.getInteger(5, Color.argb(100, 0, 0, 0)));

        Drawable drawable = array.getDrawable(0);
        if (drawable != null) {
            // The drawable must be a BitmapDrawable or the cast throws ClassCastException; when
            // absent, bitmap stays null and only the circle is drawn.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        setWillNotDraw(false);

        // Software rendering lets the shadow layer on circlePaint show around the circle;
        // hardware-accelerated canvases skip shadow layers on shapes on many platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //关闭资源
        array.recycle();
    }

    /**
     * 微深按钮的颜色
     */
    public static int darkenColor(int color) {
        // Scales the HSV value by 0.8 and keeps hue and saturation: white (V 1.0) becomes V 0.8, a
        // grey of about 204. HSVToColor returns an opaque colour, so any input alpha is dropped.
        float hsv[] = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // circle
        final int circleCenterX = getWidth() / 2;
        final int circleCenterY = getHeight() / 2;
        // The radius is width/2.6, so a 260 px wide view gets a 100 px circle, leaving 30 px per
        // side for the shadow; height does not affect it.
        canvas.drawCircle(circleCenterX, circleCenterY, (float) (getWidth() / 2.6), circlePaint);

        // center bitmap
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, (getHeight() - bitmap.getHeight()) / 2, bitmapPaint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int newColor;
        // ACTION_UP and ACTION_CANCEL restore the normal color. DOWN, MOVE and every other action
        // show the darkened shade.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            newColor = color;
        } else {
            newColor = darkenColor(color);
        }

        circlePaint.setColor(newColor);
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * 设置按钮图片
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * 设置普通颜色
     */
    public void setColor(int color) {
        this.color = color;
        circlePaint.setColor(this.color);
        invalidate();
    }

    /**
     * 设置Drawable
     */
    public void setDrawable(Drawable drawable) {
        // Same cast rule as the constructor, but with no null check, so a null or non-bitmap
        // drawable throws.
        bitmap = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }
}
