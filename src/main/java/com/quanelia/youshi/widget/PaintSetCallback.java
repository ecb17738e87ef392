/*
 * Receives the pen width and colour picked in the paint settings.
 */
package com.quanelia.youshi.widget;

public interface PaintSetCallback {
    public void onPenSizeChanged(float width);
    public void onPenColorChanged(int color);
}
