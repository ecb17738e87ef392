package com.quanelia.zenolib.util;

import android.net.Uri;

/** The file URLs of chat messages: FTP addresses of the file host are fetched over HTTP. */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * A URL that can be loaded: "ftp://host:21/p" becomes "http://host/p", a plain path becomes a
     * file:// URL, others stay.
     */
    public static String resolveUrl(String url) {
        if (url == null) return null;
        if (url.startsWith("/")) {
            return Uri.fromFile(new java.io.File(url)).toString();
        }
        if (url.startsWith("ftp://")) {
            return "http://" + url.substring("ftp://".length()).replaceFirst(":21(?=/|$)", "");
        }
        return url;
    }

    /** The key an image of url is cached under (its loadable URL). */
    public static String cacheUrl(String url) {
        return resolveUrl(url);
    }

    /** url with the characters that are not allowed in a URL (spaces, Chinese...) %-encoded. */
    public static String encodeUrl(String url) {
        if (url == null) return null;
        return Uri.encode(url.trim(), ":/?&=#@%+;,~");
    }

    /** The id in a file URL: its last name without extension, "http://h/d/abc.vk" gives "abc". */
    public static String getId(String url) {
        if (url == null) return null;
        String name = url.trim();
        int slash = name.lastIndexOf('/');
        if (slash >= 0) name = name.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The local path of a file:// URL; anything else is returned as it is. */
    public static String toPath(String url) {
        if (url == null) return null;
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) return uri.getPath();
        return url;
    }
}
