package com.quanelia.zenolib.microclass;

import android.graphics.Color;
import android.graphics.Paint;

/** The pen paint of the drawing views: black, 3 px, round ends. */
public class PaintFactory {

    private static PaintFactory instance;

    public static synchronized PaintFactory getInstance() {
        if (instance == null) {
            instance = new PaintFactory();
        }
        return instance;
    }

    public Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3);
        return paint;
    }
}
