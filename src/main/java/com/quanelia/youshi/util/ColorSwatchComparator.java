/*
 * Orders swatches by PaletteGenerator.scoreColor, highest first, passing baseHue unchanged as the
 * second argument, which PaletteGenerator supplies as a population value.
 */
package com.quanelia.youshi.util;

import com.quanelia.zenolib.util.Swatch;

import java.util.Comparator;

final class ColorSwatchComparator implements Comparator {
    final float baseHue;
    ColorSwatchComparator(float baseHue) {
        this.baseHue = baseHue;
    }
    public int compareScores(Swatch lhs, Swatch rhs) {
        final float lhsScore = PaletteGenerator.scoreColor(lhs,baseHue);
        final float rhsScore = PaletteGenerator.scoreColor(rhs,baseHue);
        // Returning 1 when lhs scores lower places it later, giving descending order.
        if (lhsScore < rhsScore) return 1;
        if (lhsScore > rhsScore) return -1;
        return 0;
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareScores((Swatch)o1, (Swatch)o2);
    }
}
