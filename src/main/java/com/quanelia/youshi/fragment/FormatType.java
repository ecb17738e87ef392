package com.quanelia.youshi.fragment;

/**
 * GRAY keeps the brightest channel; WB thresholds to black or white.
 */
enum FormatType {
    GRAY, WB
}
