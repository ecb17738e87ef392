package com.quanelia.zenolib.util;

import android.graphics.Color;

/** Colour measures and adjustments for palettes and chat bubbles. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** Perceived brightness (YIQ luma), 0..255. */
    public static int getLuminance(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /** Difference in brightness of two swatches, 0..255. */
    public static int colorDistance(Swatch a, Swatch b) {
        return Math.abs(getLuminance(a.getRgb()) - getLuminance(b.getRgb()));
    }

    /** How colourful a swatch is: (max - min) of its channels, 0..1. */
    public static float getChroma(Swatch swatch) {
        int c = swatch.getRgb();
        int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        return (max - min) / 255F;
    }

    /** Moves a colour away from its own brightness: a light colour darkens, a dark one lightens. */
    public static int contrastAdjust(int color, float amount) {
        return getLuminance(color) >= 128 ? darken(color, amount) : lighten(color, amount);
    }

    /** Lightness times (1 - amount). */
    public static int darken(int color, float amount) {
        float[] hsl = new float[3];
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
        hsl[2] = hsl[2] * (1F - amount);
        return Color.argb(Color.alpha(color), 0, 0, 0) | (0xFFFFFF & hslToRgb(hsl));
    }

    /** Lightness moved amount of the way to white. */
    public static int lighten(int color, float amount) {
        float[] hsl = new float[3];
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), hsl);
        hsl[2] = hsl[2] + (1F - hsl[2]) * amount;
        return Color.argb(Color.alpha(color), 0, 0, 0) | (0xFFFFFF & hslToRgb(hsl));
    }

    static void rgbToHsl(int r, int g, int b, float[] hsl) {
        float rf = r / 255F, gf = g / 255F, bf = b / 255F;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float delta = max - min;
        float h, s;
        float l = (max + min) / 2F;
        if (max == min) {
            h = s = 0F;
        } else {
            if (max == rf) {
                h = ((gf - bf) / delta) % 6F;
            } else if (max == gf) {
                h = ((bf - rf) / delta) + 2F;
            } else {
                h = ((rf - gf) / delta) + 4F;
            }
            s = delta / (1F - Math.abs(2F * l - 1F));
        }
        h = (h * 60F) % 360F;
        if (h < 0) h += 360F;
        hsl[0] = h;
        hsl[1] = s;
        hsl[2] = l;
    }

    static int hslToRgb(float[] hsl) {
        float h = hsl[0], s = hsl[1], l = hsl[2];
        float c = (1F - Math.abs(2 * l - 1F)) * s;
        float m = l - 0.5F * c;
        float x = c * (1F - Math.abs((h / 60F % 2F) - 1F));
        int hueSegment = (int) h / 60;
        float r = 0, g = 0, b = 0;
        switch (hueSegment) {
            case 0: r = c; g = x; break;
            case 1: r = x; g = c; break;
            case 2: g = c; b = x; break;
            case 3: g = x; b = c; break;
            case 4: r = x; b = c; break;
            default: r = c; b = x; break;
        }
        return Color.rgb(clamp(Math.round((r + m) * 255)), clamp(Math.round((g + m) * 255)), clamp(Math.round((b + m) * 255)));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
