package com.quanelia.zenolib.util;

import android.graphics.Color;

/** One colour of a quantized picture and how many pixels it stands for. */
public final class Swatch {

    private final int rgb;
    private final int population;
    private float[] hsl;

    public Swatch(int rgb, int population) {
        this.rgb = rgb;
        this.population = population;
    }

    public Swatch(int red, int green, int blue, int population) {
        this(Color.rgb(red, green, blue), population);
    }

    public int getRgb() {
        return rgb;
    }

    public int getPopulation() {
        return population;
    }

    /** Hue [0..360), saturation and lightness [0..1]. */
    public float[] getHsl() {
        if (hsl == null) {
            hsl = new float[3];
            ColorUtils.rgbToHsl(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsl);
        }
        return hsl;
    }

    @Override
    public String toString() {
        return String.format("Swatch[#%06X, population=%d]", 0xFFFFFF & rgb, population);
    }
}
