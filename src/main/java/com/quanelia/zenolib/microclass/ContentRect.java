package com.quanelia.zenolib.microclass;

import android.graphics.Matrix;
import android.graphics.RectF;

/** Where content of a given size lands on screen through a matrix (scale and translation). */
public class ContentRect {

    private final RectF rect;

    private ContentRect(RectF rect) {
        this.rect = rect;
    }

    /** The rectangle (0, 0, width, height) mapped by matrix. */
    public static ContentRect fromMatrix(Matrix matrix, float width, float height) {
        RectF r = new RectF(0, 0, width, height);
        matrix.mapRect(r);
        return new ContentRect(r);
    }

    public float getLeft() {
        return rect.left;
    }

    public float getTop() {
        return rect.top;
    }

    public float getRight() {
        return rect.right;
    }

    public float getBottom() {
        return rect.bottom;
    }

    /** The horizontal translation of the content, its left edge. */
    public float getOffsetX() {
        return rect.left;
    }

    /** The vertical translation of the content, its top edge. */
    public float getOffsetY() {
        return rect.top;
    }
}
