package com.quanelia.youshi.view;

import android.view.View;

import com.velbetor.youshi.R;

/**
 * Fades a view in over 200ms with its ViewPropertyAnimator, and keeps fade state in the view's
 * fade_state tag.
 */
public class ViewFader {

    public static void fadeIn(View view) {
        // Acts only when the view is hidden or fading out. A view that is visible and not fading
        // out is left alone.
        if (view.getVisibility() != View.VISIBLE || isFadingOut(view)) {
            view.animate().cancel();
            // Clearing the tag means isFadingOut reports false from now on.
            view.setTag(R.id.fade_state, null);
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);

            view.animate().setDuration(200);
            view.animate().alpha(1);
        }

    }


    public static boolean isFadingOut(View view) {
        return view.getTag(R.id.fade_state) == "fading_out";
    }
}
