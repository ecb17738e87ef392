package com.quanelia.youshi.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Loads the app's five font files from assets/fonts on first use and keeps them. A font file
 * that is not bundled gives null, so the view keeps its default typeface.
 */
public class FontProvider {

    private static final String[] FONT_FILES = {
            "fonts/Roboto-Light.ttf",
            "fonts/Roboto-Regular.ttf",
            "fonts/Roboto-Medium.ttf",
            "fonts/Roboto-Bold.ttf",
            "fonts/Roboto-Thin.ttf"
    };

    private final AssetManager assets;

    private final Typeface[] typefaces = new Typeface[FONT_FILES.length];

    public FontProvider(AssetManager assets) {
        this.assets = assets;
    }

    private Typeface get(int index) {
        if (typefaces[index] == null) {
            try {
                typefaces[index] = Typeface.createFromAsset(assets, FONT_FILES[index]);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typefaces[index];
    }

    public Typeface getFirstTypeface() {
        return get(0);
    }

    public Typeface getSecondTypeface() {
        return get(1);
    }

    public Typeface getThirdTypeface() {
        return get(2);
    }

    public Typeface getFourthTypeface() {
        return get(3);
    }

    public Typeface getFifthTypeface() {
        return get(4);
    }
}
