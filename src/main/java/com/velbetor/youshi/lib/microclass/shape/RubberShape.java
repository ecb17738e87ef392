package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;

public class RubberShape extends FreeHandShape {

    public RubberShape(Context context) {
        super(context, DrawingType.Rubber);
        // CLEAR erases the pixels under the path instead of painting them. Both constructors
        // set it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public RubberShape(Context context, Attributes attributes) {
        super(context, attributes);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
