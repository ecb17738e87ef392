package com.quanelia.zenolib.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawable that can be tinted with particular colors for different states. */
public class TintedBitmapDrawable extends BitmapDrawable {
    /** A normal tint color, or the fallback when a state based list does not match. */
    private int tintColor;

    /** A state based tint list to use while drawing the bitmap. */
    private ColorStateList tintList;

    /** Resources this drawable was created with. */
    private final Resources resources;

    /** Base constructor to intercept the resources reference from the generic bitmap drawable. */
    public TintedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        resources = res;
    }

    /**
     * Creates a bitmap drawable with a tint resolved from a color resource ID.
     */
    public static TintedBitmapDrawable fromColorResource(Resources res, int resId, int colorResId) {
        // Decode the default bitmap.
        Bitmap source = BitmapFactory.decodeResource(res, resId, null);
        // Create the tinted drawable.
        TintedBitmapDrawable drawable = new TintedBitmapDrawable(res, source);
        // Tint it with the resolved color.
        drawable.setTintColor(res.getColor(colorResId));
        // Return the tinted drawable.
        return drawable;
    }

    /** Changes the color filter applied to this bitmap. */
    private void updateTint(int[] state) {
        // Check if there is a list or fallback color to choose from.
        final int color;
        // A list picks a color for the state, and tintColor covers states the list does not match.
        // The filter then applies that color to every pixel of the bitmap.
        if (tintList != null) {
            // Get the color for the given state.
            color = tintList.getColorForState(state, tintColor);
        } else {
            // Use the fallback color.
            color = tintColor;
        }
        // Apply the color filter.
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    //*****************************************************************************************************//
    //******************************************* Public  Methods *****************************************//
    //*****************************************************************************************************//

    /**
     * Creates a bitmap drawable with the given tint color.
     */
    public static TintedBitmapDrawable fromColor(Resources res, int resId, int color) {
        // Decode the default bitmap.
        Bitmap source = BitmapFactory.decodeResource(res, resId, null);
        // Create the tinted drawable.
        TintedBitmapDrawable drawable = new TintedBitmapDrawable(res, source);
        // Tint it with the given color.
        drawable.setTintColor(color);
        // Return the tinted drawable.
        return drawable;
    }

    /** Sets the color to tint the bitmap when no other is valid. */
    public void setTintColor(int color) {
        // Applies the filter against the current state right away, so the new color shows without
        // waiting for a state change.
        tintColor = color;
        updateTint(getState());
        invalidateSelf();
    }

    //*****************************************************************************************************//
    //******************************************* Stateful Methods ****************************************//
    //*****************************************************************************************************//

    /** Returns true when the tint list is stateful. Otherwise relies on base class to check. */
    @Override
    public boolean isStateful() {
        // True when the list holds per-state colors, or when the base bitmap drawable is stateful
        // itself.
        return (tintList != null && tintList.isStateful()) || super.isStateful();
    }

    /** When a new state changes, check for a matching tint. */
    @Override
    protected boolean onStateChange(int[] state) {
        // Update the tint to the state.
        if (tintList != null) {
            // Always reports a change while a list is set, so a redraw follows even when the color
            // is the same.
            updateTint(state);
            return true;

            // Default tint. State handled by base class.
        } else {
            // With no list, the fixed tint does not depend on state.
            return super.onStateChange(state);
        }
    }
}
