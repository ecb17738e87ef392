/*
 * Draws an ImageView's content shifted vertically by offsetY, with the clip widened by the same
 * amount, and draws it unchanged when offsetY is 0.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An {@link android.widget.ImageView} that offsets the clipping while drawing.
 */
public class BackdropImageView extends ImageView {

    public BackdropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The vertical offset of the clipping.
    private int offsetY;

    @Override
    protected void onDraw(Canvas canvas) {
        if (offsetY != 0) {
            canvas.save();
            canvas.translate(0, offsetY);
            // The clip is set after the translate, so it is in shifted coordinates: offsetY 20 on
            // a 300-high canvas clips from 0 to 320 there.
            canvas.clipRect(0f, 0f, canvas.getWidth(), canvas.getHeight() + offsetY);
            super.onDraw(canvas);
            canvas.restore();
        } else
            super.onDraw(canvas);
    }

}
