package com.quanelia.youshi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Listener of CrossFade animation. When animation is done, it is removed and
 * set final drawable to image view.
 *
 */
final class CrossFadeListener extends AnimatorListenerAdapter {
    private final Drawable oldDrawable;
    private final Drawable newDrawable;
    private final ImageView imageView;

    /**
     * The old drawable is kept but never read. Only the new drawable and the view are used when
     * the fade ends.
     */
    CrossFadeListener(Drawable oldDrawable, Drawable newDrawable, ImageView imageView) {
        super();
        this.oldDrawable = oldDrawable;
        this.newDrawable = newDrawable;
        this.imageView = imageView;
    }


    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears every listener on this animator, this one included, before the view gets the
        // target drawable by itself.
        animation.removeAllListeners();
        imageView.setImageDrawable(newDrawable);
    }

}
