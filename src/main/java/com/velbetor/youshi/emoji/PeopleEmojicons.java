package com.velbetor.youshi.emoji;

/**
 * Faces: the Unicode emoticons block U+1F600 to U+1F64F.
 */
public class PeopleEmojicons {

    public final Emojicon[] emojicons = Emojicon.fromRange(0x1F600, 0x1F64F);
}
