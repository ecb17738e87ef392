/*
 * Derives a five-colour ColorScheme from a bitmap, all within the constructor: the image is
 * rescaled, quantized by MedianCutQuantizer into swatches, sorted by scoreColor, and
 * generatePalette then picks background, contrasting, accent, title and body colours from that
 * order. getPalette returns the result.
 */
package com.quanelia.youshi.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velbetor.youshi.lib.util.ColorScheme;
import com.google.common.base.Preconditions;
import com.quanelia.zenolib.util.ColorUtils;
import com.quanelia.zenolib.util.MathUtils;
import com.quanelia.zenolib.util.MedianCutQuantizer;
import com.quanelia.zenolib.util.Swatch;

import java.util.Arrays;

public class PaletteGenerator {
    String tag = PaletteGenerator.class.getSimpleName();
    private final Swatch[] quantizedColors;
    private final Swatch[] sortedColors;
    private ColorScheme palette;

    public PaletteGenerator(Bitmap bitmap){
        Preconditions.checkNotNull(bitmap, "bitmap cannot be null");
        /**
         * Scale the bitmap so that its shorter side is 80 pixels
         */
        final float scaleRatio = 80 / (float) (Math.min(bitmap.getWidth(), bitmap.getHeight()));
        // Both sides scale by 80 over the shorter side: 400x200 gives ratio 0.4 and 160x80, and a
        // 40x20 image is enlarged to the same size.
        final int width = Math.round(bitmap.getWidth() * scaleRatio);
        final int height = Math.round(bitmap.getHeight() * scaleRatio);
        final Bitmap squashed = Bitmap.createScaledBitmap(bitmap,width,height,false);
        /**
         * 将图像像素读取到数组中，便于使用MedianCutQuantizer计算颜色
         */
        int[] pixels = new int[squashed.getWidth() * squashed.getHeight()];
        // The stride equals the scaled width, matching the array sized to the scaled bitmap.
        squashed.getPixels(pixels, 0, width, 0, 0, width, height);
        final MedianCutQuantizer quantizer = new MedianCutQuantizer(pixels, 10);
        this.quantizedColors = quantizer.getPalette();
        this.sortedColors = sortSwatches(this.quantizedColors);
        generatePalette();
    }

    /**
     * Takes the first swatch, in score order, at least 20 from the background and at least 90 from
     * the contrasting colour; failing that, returns the contrasting colour passed through
     * contrastAdjust.
     */
    private int pickAccentColor(Swatch background, Swatch findContrasting) {
        //选择强调色
        for (Swatch swatch : sortedColors) {
            if(ColorUtils.colorDistance(swatch, background) >= 20 && ColorUtils.colorDistance(swatch, findContrasting) >= 90) return swatch.getRgb();
        }
        return ColorUtils.contrastAdjust(findContrasting.getRgb(), 0.45F);
    }

    private Swatch findContrastingSwatch(Swatch swatch) {
        //找出与背景色色调相差至少120°的颜色,找不到时取第二种颜色
        float backgroundHue = swatch.getHsl()[0];
        for (Swatch findContrasting : sortedColors) {
            // Hue difference wraps around the circle: 350 and 10 differ by 20, not 340, and fail;
            // 30 and 200 differ by 170 and pass.
            float hueDiff = Math.abs(backgroundHue - findContrasting.getHsl()[0]);
            if (Math.min(hueDiff, 360F - hueDiff) >= 120F) return findContrasting;
        }
        if(sortedColors.length>1) return sortedColors[1];
        return sortedColors[0];
    }

    private static Swatch[] sortSwatches(Swatch[] colors){
        Swatch[] sowhat = Arrays.copyOf(colors,colors.length);
        // The copy keeps quantizedColors in quantizer order; the first swatch's population becomes
        // the normalizer, and an empty palette would throw here.
        float maxPopulation = colors[0].getPopulation();
        Arrays.sort(sowhat, new ColorSwatchComparator(maxPopulation));
        return sowhat;

    }

    static float scoreColor(Swatch color, float maxPopulation) {
        final float chroma = ColorUtils.getChroma(color);
        final float population = color.getPopulation();
        // Passes chroma paired with 2F and population relative to that normalizer paired with 1F
        // to MathUtils.weightedClamp; a swatch of 50 against 200 gives a ratio of 0.25.
        return MathUtils.weightedClamp(chroma, 2F, population / maxPopulation, 1F);
    }

    private int pickTitleColor(Swatch swatch) {
        //选择标题颜色
        for (Swatch findContrasting : sortedColors) {
            if (ColorUtils.colorDistance(findContrasting, swatch) >= 135) return findContrasting.getRgb();
        }
        return (ColorUtils.getLuminance(swatch.getRgb()) >= 128) ? Color.BLACK : Color.WHITE;

    }

    private void generatePalette() {

        
        final Swatch background = dominantSwatch();
        // 找到在色彩圈中色调相差120°的对比色
        Swatch findContrasting = findContrastingSwatch(background);
        int accentColor = pickAccentColor(background, findContrasting);
        int titleColor = pickTitleColor(background);
        int bodyColor = pickContrastColor(background);
        
        this.palette = new ColorScheme(
                background.getRgb(),
                findContrasting.getRgb(),
                accentColor,
                titleColor,
                bodyColor
        );
    }

    private int pickContrastColor(Swatch swatch) {
        //选择正文颜色
        return (ColorUtils.getLuminance(swatch.getRgb()) >= 128) ? Color.BLACK : Color.WHITE;
    }

    /**
     * The highest-scoring swatch, not necessarily the most populous one, becomes the background.
     */
    private Swatch dominantSwatch() {
        return sortedColors[0];
    }

    public ColorScheme getPalette() {
        return this.palette;
    }
}
