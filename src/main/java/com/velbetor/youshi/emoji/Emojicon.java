package com.velbetor.youshi.emoji;

import java.io.Serializable;

/**
 * One emoji of the emoji keyboard; the text it inserts into the message field.
 */
public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    /**
     * One emoji per code point of the given range, both ends included.
     */
    static Emojicon[] fromRange(int first, int last) {
        Emojicon[] emojicons = new Emojicon[last - first + 1];
        for (int i = 0; i < emojicons.length; i++)
            emojicons[i] = fromCodePoint(first + i);
        return emojicons;
    }

    static Emojicon[] fromCodePoints(int... codePoints) {
        Emojicon[] emojicons = new Emojicon[codePoints.length];
        for (int i = 0; i < codePoints.length; i++)
            emojicons[i] = fromCodePoint(codePoints[i]);
        return emojicons;
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
