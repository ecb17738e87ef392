/*
 * Line shape drawn dashed: the line geometry is inherited, and only a dash effect is put on the
 * paint.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.DashPathEffect;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

public class DashedLineShape extends LineShape {

    public DashedLineShape(Context context) {
        super(context, DrawingType.LineDash);
        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 1));
    }

    public DashedLineShape(Context context, Attributes attributes) {
        super(context, attributes);
        // This is needed here as well, because LineShape's attribute constructor sets no dash
        // pattern.
        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 1));
    }
}
