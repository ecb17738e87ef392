package com.quanelia.zenolib.util;

import java.nio.charset.Charset;

/** The UTF-16LE strings of the binary protocols; a count field holds UTF-16 units, not bytes. */
public final class UnicodeStrings {

    public static final Charset UTF16LE = Charset.forName("UTF-16LE");

    private UnicodeStrings() {
    }

    /** UTF-16LE bytes of text; null gives an empty array. */
    public static byte[] encode(String text) {
        return text == null ? new byte[0] : text.getBytes(UTF16LE);
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, UTF16LE);
    }

    /** Number of UTF-16 units, the value written before the bytes. */
    public static int charCount(String text) {
        return text == null ? 0 : text.length();
    }

    /** Number of bytes that {@link #encode} writes. */
    public static int byteLength(String text) {
        return charCount(text) * 2;
    }
}
