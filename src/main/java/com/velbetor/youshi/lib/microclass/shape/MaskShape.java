/*
 * Rectangular mask spanned by the first point and the latest one, plus a flag telling whether the
 * covered area is to be shown. Its path is a single rectangle, rebuilt on each new point or stroke
 * step. The attribute constructor reads the flag and the two corners, and writeAttributes writes
 * them back.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class MaskShape extends BaseDraw {

    /**
     * Saved as "1" or "0" under show, and read back through parseBoolean.
     */
    public boolean shown = false;

    public MaskShape(Context context) {
        super(context, DrawingType.Mask);
    }

    public MaskShape(Context context, Attributes attributes) {
        super(context, attributes);
        // Only this constructor sets the white fill; the context-only constructor keeps the paint
        // the base class gives it.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        //指示是否需要显示被遮挡区域
        shown = parseBoolean(attributes.getValue("show"));
        String[] xstrs = new String[]{
                attributes.getValue("x1"), attributes.getValue("x2")
        };
        String[] ytrs = new String[]{
                attributes.getValue("y1"), attributes.getValue("y2")
        };
        for (int i = 0; i < xstrs.length; i++) {
            xs.add(Float.valueOf(xstrs[i]));
            ys.add(Float.valueOf(ytrs[i]));
            times.add(Long.valueOf(0));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
        path.reset();
        //通过矩形绘制示意图
        float sx = xs.get(0);
        float sy = ys.get(0);
        RectF rect = new RectF();
        // min/max orders the corners, so a drag in any direction gives a non-negative rectangle:
        // start (50,10) and point (20,40) give left 20, right 50, top 10, bottom 40.
        rect.left = Math.min(sx, x);
        rect.right = Math.max(sx, x);
        rect.top = Math.min(sy, y);
        rect.bottom = Math.max(sy, y);
        path.addRect(rect, Path.Direction.CW);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        serializer.attribute("", "show", shown ? "1" : "0");
        // show is written even with fewer than two points, but the corners only with at least two,
        // and only the first and last points are kept.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
        }
    }

    @Override
    protected void startStroke(float x, float y) {
        // All three hooks rebuild the same rectangle from the first point to (x, y), so xs must
        // not be empty.
        moveStroke(x, y);
    }

    @Override
    protected void moveStroke(float x, float y) {
        path.reset();
        //通过矩形绘制示意图
        float sx = xs.get(0);
        float sy = ys.get(0);
        RectF rect = new RectF();
        rect.left = Math.min(sx, x);
        rect.right = Math.max(sx, x);
        rect.top = Math.min(sy, y);
        rect.bottom = Math.max(sy, y);
        path.addRect(rect, Path.Direction.CW);
    }

    @Override
    protected void finishStroke(float x, float y) {
        moveStroke(x, y);
    }
}
