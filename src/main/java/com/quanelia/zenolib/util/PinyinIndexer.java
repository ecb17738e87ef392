package com.quanelia.zenolib.util;

import java.nio.charset.Charset;

/**
 * Turns a name into the index text that contacts and micro classes are sorted and searched by:
 * each Chinese character gives the initial of its pinyin (张三 gives "zs"), latin letters and digits
 * are kept. The initials come from the GB2312 level-1 table, whose characters are ordered by pinyin;
 * characters outside it are left out.
 */
public final class PinyinIndexer {

    /** Flag: Chinese characters give their pinyin initials. */
    public static final int INITIALS = 1;
    /** Flag: latin letters and digits are kept. */
    public static final int LATIN = 2;

    /** First GB2312 area/position code of each initial below; the last entry ends level 1. */
    private static final int[] BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static PinyinIndexer instance;

    private final Charset gb2312;

    private PinyinIndexer() {
        gb2312 = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : null;
    }

    public static synchronized PinyinIndexer getInstance() {
        if (instance == null) {
            instance = new PinyinIndexer();
        }
        return instance;
    }

    /**
     * @param text  the name; null gives ""
     * @param flags {@link #INITIALS} and/or {@link #LATIN} (3 = both)
     */
    public String toIndexText(String text, int flags) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                if ((flags & LATIN) != 0 && Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            } else if ((flags & INITIALS) != 0) {
                char initial = initialOf(c);
                if (initial != 0) {
                    sb.append(initial);
                }
            }
        }
        return sb.toString();
    }

    /** The pinyin initial of a GB2312 level-1 character, or 0. */
    char initialOf(char c) {
        if (gb2312 == null) {
            return 0;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) - 0xA0) * 100 + ((bytes[1] & 0xFF) - 0xA0);
        if (code < BOUNDS[0] || code >= BOUNDS[BOUNDS.length - 1]) {
            return 0;
        }
        for (int i = 0; i < LETTERS.length; i++) {
            if (code < BOUNDS[i + 1]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
