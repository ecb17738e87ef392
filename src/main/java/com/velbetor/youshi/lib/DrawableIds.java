/*
 * Exposes three drawable resource ids from R as public int constants.
 */
package com.velbetor.youshi.lib;

public final class DrawableIds {
    public static final int rotation = R.drawable.rotation;


    public static final int youshi_guanbi = R.drawable.youshi_guanbi;
    public static final int youshi_queren = R.drawable.youshi_queren;
}
