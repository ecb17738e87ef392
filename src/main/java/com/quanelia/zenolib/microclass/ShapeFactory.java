package com.quanelia.zenolib.microclass;

import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Creates the stroke object of a drawing type, with the paint that type needs. */
public class ShapeFactory {

    public static PageElement create(DrawingType type) {
        if (type == DrawingType.MASK) {
            return new MaskStroke();
        }
        PageElement shape = new PageElement(type);
        if (type == DrawingType.ERASER) {
            // erasing clears the overlay pixels under the stroke
            shape.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (type == DrawingType.DASHSTRAIGHTLINE) {
            shape.paint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        }
        return shape;
    }
}
