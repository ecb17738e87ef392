package com.quanelia.zenolib.util;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Reduces the colours of a picture by median cut: the colour box with the most pixels is split at
 * the median of its widest channel until maxColors boxes exist; each box gives a Swatch of its mean
 * colour. getPalette() lists them by population, largest first.
 */
public class MedianCutQuantizer {

    private final Swatch[] palette;

    public MedianCutQuantizer(int[] pixels, int maxColors) {
        // histogram of 5-bit per channel colours
        int[] hist = new int[1 << 15];
        for (int p : pixels) {
            hist[((Color.red(p) >> 3) << 10) | ((Color.green(p) >> 3) << 5) | (Color.blue(p) >> 3)]++;
        }
        int distinct = 0;
        for (int h : hist) if (h > 0) distinct++;
        int[] colors = new int[distinct];
        int k = 0;
        for (int i = 0; i < hist.length; i++) if (hist[i] > 0) colors[k++] = i;

        List<Box> boxes = new ArrayList<Box>();
        if (distinct > 0) boxes.add(new Box(colors, hist, 0, distinct - 1));
        while (boxes.size() < maxColors) {
            Box biggest = null;
            for (Box b : boxes) {
                if (b.canSplit() && (biggest == null || b.population > biggest.population)) biggest = b;
            }
            if (biggest == null) break;
            boxes.remove(biggest);
            Box[] halves = biggest.split();
            boxes.add(halves[0]);
            boxes.add(halves[1]);
        }
        palette = new Swatch[boxes.size()];
        for (int i = 0; i < palette.length; i++) palette[i] = boxes.get(i).swatch();
        Arrays.sort(palette, new Comparator<Swatch>() {
            @Override
            public int compare(Swatch a, Swatch b) {
                return b.getPopulation() - a.getPopulation();
            }
        });
    }

    public Swatch[] getPalette() {
        return palette;
    }

    private static int channel(int color, int ch) {
        return (color >> (10 - 5 * ch)) & 0x1F;
    }

    private static final class Box {
        final int[] colors;
        final int[] hist;
        final int lo, hi;
        int population;
        final int[] min = {31, 31, 31};
        final int[] max = {0, 0, 0};

        Box(int[] colors, int[] hist, int lo, int hi) {
            this.colors = colors;
            this.hist = hist;
            this.lo = lo;
            this.hi = hi;
            for (int i = lo; i <= hi; i++) {
                population += hist[colors[i]];
                for (int ch = 0; ch < 3; ch++) {
                    int v = channel(colors[i], ch);
                    min[ch] = Math.min(min[ch], v);
                    max[ch] = Math.max(max[ch], v);
                }
            }
        }

        boolean canSplit() {
            return hi > lo;
        }

        Box[] split() {
            int widest = 0;
            for (int ch = 1; ch < 3; ch++) {
                if (max[ch] - min[ch] > max[widest] - min[widest]) widest = ch;
            }
            final int ch = widest;
            Integer[] sorted = new Integer[hi - lo + 1];
            for (int i = lo; i <= hi; i++) sorted[i - lo] = colors[i];
            Arrays.sort(sorted, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return channel(a, ch) - channel(b, ch);
                }
            });
            for (int i = lo; i <= hi; i++) colors[i] = sorted[i - lo];
            // the median by population, keeping at least one colour on each side
            int half = population / 2, count = 0, cut = lo;
            for (int i = lo; i < hi; i++) {
                count += hist[colors[i]];
                cut = i;
                if (count >= half) break;
            }
            return new Box[]{new Box(colors, hist, lo, cut), new Box(colors, hist, cut + 1, hi)};
        }

        Swatch swatch() {
            long r = 0, g = 0, b = 0;
            for (int i = lo; i <= hi; i++) {
                int n = hist[colors[i]];
                r += (long) channel(colors[i], 0) * n;
                g += (long) channel(colors[i], 1) * n;
                b += (long) channel(colors[i], 2) * n;
            }
            int p = Math.max(1, population);
            return new Swatch(Math.round((r * 255F / 31F) / p), Math.round((g * 255F / 31F) / p),
                    Math.round((b * 255F / 31F) / p), population);
        }
    }
}
