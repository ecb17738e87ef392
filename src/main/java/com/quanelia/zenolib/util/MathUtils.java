package com.quanelia.zenolib.util;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * The weighted mean of (value, weight) pairs, clamped to [0, 1]: weightedClamp(v1, w1, v2, w2).
     */
    public static float weightedClamp(float... valueWeightPairs) {
        float sum = 0;
        float weights = 0;
        for (int i = 0; i + 1 < valueWeightPairs.length; i += 2) {
            sum += valueWeightPairs[i] * valueWeightPairs[i + 1];
            weights += valueWeightPairs[i + 1];
        }
        if (weights == 0) return 0;
        return Math.max(0F, Math.min(1F, sum / weights));
    }
}
