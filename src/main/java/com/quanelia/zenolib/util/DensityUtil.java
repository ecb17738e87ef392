package com.quanelia.zenolib.util;

import android.content.Context;
import android.util.TypedValue;

/** Conversions between density-independent units and pixels. */
public final class DensityUtil {

    private DensityUtil() {
    }

    /** dp to pixels, e.g. 20dp on a 2.0 density screen is 40px. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A font size (sp) to pixels. */
    public static float sizeToPx(Context context, float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    /** Pixels back to a font size (sp); the inverse of {@link #sizeToPx}. */
    public static float pxToSize(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
