package com.quanelia.zenolib.util;

import android.text.TextUtils;

/** Lenient parsing of XML attribute values: a missing or malformed value reads as 0 / false. */
public class ParseUtils {

    /** "1" or "true" (any case) is true. */
    public static boolean parseBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int parseIntOrZero(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLongOrZero(String value) {
        if (TextUtils.isEmpty(value)) return 0L;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static float parseFloatOrZero(String value) {
        if (TextUtils.isEmpty(value)) return 0F;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /** Same as parseIntOrZero (used by the whiteboard text shapes). */
    public static int parseInt(String value) {
        return parseIntOrZero(value);
    }

    /** Same as parseFloatOrZero. */
    public static float parseFloat(String value) {
        return parseFloatOrZero(value);
    }
}
