/*
 * Re-exports three dimension resource ids from R as public constants for reuse.
 */
package com.velbetor.youshi.lib;

public final class DimenIds {
    public static final int normal_text_size = R.dimen.normal_text_size;
    public static final int default_image_width = R.dimen.default_image_width;
    public static final int default_text_width = R.dimen.default_text_width;
}
