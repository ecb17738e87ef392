/*
 * Draws a bitmap inside an oval that fills the drawable's bounds. A BitmapShader on the paint
 * supplies the bitmap's pixels, and the CLAMP mode repeats edge pixels wherever the oval reaches
 * past the bitmap. The shader has no matrix, so the bitmap is painted unscaled from the canvas
 * origin. Bounds are copied in onBoundsChange and used by each draw, and the intrinsic size is the
 * bitmap's own size.
 */
package com.quanelia.youshi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    /**
     * Float copy of the current bounds, kept in step by onBoundsChange because drawOval needs a
     * RectF.
     */
    private final RectF bounds;

    private final Bitmap bitmap;

    private final Paint paint;

    /**
     * Fixed from the bitmap at construction, so a layout that wraps content sizes this drawable to
     * the bitmap.
     */
    private final int intrinsicWidth;

    private final int intrinsicHeight;

    public CircleBitmapDrawable(final Bitmap target) {
        bitmap = target;
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        intrinsicWidth = bitmap.getWidth();
        intrinsicHeight = bitmap.getHeight();
    }

    @Override
    public void draw(final Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    /**
     * Translucent because the corners outside the oval are left unpainted.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
    }

    @Override
    public void setAlpha(final int alpha) {
        // Skips the redraw when the alpha is unchanged.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        // No invalidateSelf here, so a new filter shows only at the next redraw.
        paint.setColorFilter(cf);
    }

    @Override
    public void setDither(final boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }


    @Override
    public void setFilterBitmap(final boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

}
