/*
 * Toolbar callback carrying the new stroke width or the new ARGB colour.
 */
package com.quanelia.youshi.fragment;

public interface PenListener {
    void onPenSizeChanged(float penSize);

    void onPenColorChanged(int penColor);
}
