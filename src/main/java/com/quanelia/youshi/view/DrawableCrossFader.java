package com.quanelia.youshi.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.google.common.base.Objects;

/**
 * A helper class for cross-fading an ImageView from one drawable to another.
 * The transition is done via a CrossFadeDrawable; once the animation ends the
 * target drawable is set on the view.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DrawableCrossFader {
    private static final String TAG = DrawableCrossFader.class.getSimpleName();

    private DrawableCrossFader() {
    }


    /*
     * A helper to do a crossfade from original -> target.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setImageWithCrossFade(ImageView view,
                                             Drawable originalDrawable,
                                             Drawable targetDrawable) {
        // Skips the animation when both drawables are the same object or are BitmapDrawables
        // wrapping the same Bitmap. The target is then set directly. Both arguments must be
        // non-null.
        if (isSameDrawable(originalDrawable, targetDrawable)) {
            view.setImageDrawable(targetDrawable);
            return;
        }
        final CrossFadeDrawable crossfaded =
                new CrossFadeDrawable(originalDrawable, targetDrawable);
        // The layered drawable must be on the view before the animator starts, so each alpha step
        // redraws the image that is shown.
        view.setImageDrawable(crossfaded);

        // Transition to new image background.
        ObjectAnimator animator = crossfaded.getAnimator();
        // The fade lasts 200 ms.
        animator.setDuration(200);
        // When the fade ends, the listener swaps the layered drawable for the target alone.
        animator.addListener(new CrossFadeListener(originalDrawable, targetDrawable, view));
        animator.start();
    }

    private static boolean isSameDrawable(Drawable placeholderDrawable,
                                          Drawable targetDrawable) {

        return placeholderDrawable.equals(targetDrawable) ||
                (placeholderDrawable instanceof BitmapDrawable &&
                        targetDrawable instanceof BitmapDrawable &&
                        Objects.equal(((BitmapDrawable) placeholderDrawable).getBitmap(),
                                ((BitmapDrawable) targetDrawable).getBitmap()));
    }

}
