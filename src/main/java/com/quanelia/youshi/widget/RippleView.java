/*
 * Draws one circle using the paint and stroke width of its RippleBackground, and starts invisible.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

class RippleView extends View {

    final RippleBackground background;

    public RippleView(RippleBackground background, Context context) {
        super(context);
        this.background = background;
        this.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, a 200 by 100 view gives radius 50, centred at (50, 50), drawn at 50 minus
        // the stroke width.
        int radius = Math.min(width, height) / 2;
        canvas.drawCircle(radius, radius, radius - background.strokeWidth, background.paint);
    }
}
