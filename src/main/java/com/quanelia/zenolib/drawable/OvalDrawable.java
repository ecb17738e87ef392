/*
 * Fills an oval that fills the drawable's bounds using one paint, which starts white until
 * setColor changes it. Alpha and color filter calls act on that same paint, so they affect every
 * draw.
 */
package com.quanelia.zenolib.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class OvalDrawable extends Drawable {
    private final Paint paint;
    private final RectF bounds;

    public OvalDrawable(Context context){

        this.paint=new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setStyle(Paint.Style.FILL);
        // Stays empty until onBoundsChange copies the drawable's bounds into it, so draw paints
        // nothing before bounds are set.
        this.bounds=new RectF();
    }
    public void setColor(int color){
        this.paint.setColor(color);
        invalidateSelf();
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds,paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The float copy lets draw pass the oval straight to the canvas without converting the
        // integer Rect each time.
        this.bounds.set(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // Skipping an equal alpha avoids a needless redraw request.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }
}
