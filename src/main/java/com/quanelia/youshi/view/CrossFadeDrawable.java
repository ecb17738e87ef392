package com.quanelia.youshi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Drawable that cross-fades between the passed in original and target Drawables.
 *
 */
class CrossFadeDrawable extends LayerDrawable {
    private final ObjectAnimator animator;
    /**
     * This starts at 0, so until the first animator frame only the target is drawn, at full
     * opacity.
     */
    private int alpha;

    @SuppressLint("NewApi")
    public CrossFadeDrawable(Drawable... layers) {
        super(layers);
        // Goes from 255 to 0 by calling setCrossFadeAlpha, found by its property name. Renaming
        // the setter stops the fade.
        animator = ObjectAnimator.ofInt(this, "crossFadeAlpha", 255, 0);
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    // Property setter driven by the "crossFadeAlpha" animator.
    public void setCrossFadeAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Layer 0 is the original and layer 1 the target, in constructor argument order.
        Drawable original = getDrawable(0);
        Drawable target = getDrawable(1);
        // At 255 only the original is drawn, and at 0 only the target. At 128, the original is
        // drawn at 128 and the target at 127.
        if (alpha > 0) {
            // draw original
            original.setAlpha(alpha);
            original.draw(canvas);
            // restore alpha after done for not modifying origin draw result
            original.setAlpha(255);
        }
        if (alpha < 255) {
            // draw target
            target.setAlpha(255 - alpha);
            target.draw(canvas);
            // restore alpha after done for not modifying target draw result
            target.setAlpha(255);
        }
    }

}
