package com.quanelia.zenolib.util;

/**
 * The avatar upload answers with the path of the stored original picture; the server keeps a
 * thumbnail beside it whose name has "_small" before the extension ("a/b.png" - "a/b_small.png").
 */
public final class AvatarPathUtil {

    private AvatarPathUtil() {
    }

    public static String getOriginPath(String path) {
        return path == null ? null : path.trim();
    }

    public static String getSmallPath(String path) {
        String origin = getOriginPath(path);
        if (origin == null) return null;
        int dot = origin.lastIndexOf('.');
        if (dot <= origin.lastIndexOf('/')) {
            return origin + "_small";
        }
        return origin.substring(0, dot) + "_small" + origin.substring(dot);
    }
}
