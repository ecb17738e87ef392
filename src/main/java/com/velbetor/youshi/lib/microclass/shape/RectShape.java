/*
 * Axis-aligned rectangle spanned by the first recorded point and the latest one, rebuilt as a
 * single clockwise path on every new point or stroke step. Only the two corners are saved, as
 * x1/y1 and x2/y2, and they are read back with time 0. The constructor that takes a type lets
 * TextShape reuse this geometry under its own type.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class RectShape extends BaseDraw {

    public RectShape(Context context, DrawingType type) {
        super(context, type);
    }

    public RectShape(Context context, Attributes attributes) {
        super(context, attributes);
        String[] xstrs = new String[]{
                attributes.getValue("x1"), attributes.getValue("x2")
        };
        String[] ystrs = new String[]{
                attributes.getValue("y1"), attributes.getValue("y2")
        };
        for (int i = 0; i < xstrs.length; i++) {
            xs.add(Float.valueOf(xstrs[i]));
            ys.add(Float.valueOf(ystrs[i]));
            times.add(Long.valueOf(0));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
        // Reset first, so the path holds one rectangle instead of gaining another on each point.
        path.reset();
        //通过矩形绘制示意图
        float sx = xs.get(0);
        float sy = ys.get(0);
        RectF rect = new RectF();
        // Corner order does not matter: first point (100,80) and (x,y)=(40,120) give left 40,
        // right 100, top 80, bottom 120.
        rect.left = Math.min(sx, x);
        rect.right = Math.max(sx, x);
        rect.top = Math.min(sy, y);
        rect.bottom = Math.max(sy, y);
        path.addRect(rect, Path.Direction.CW);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // Points between the first and the last are not saved.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
        }
    }

    @Override
    protected void startStroke(float x, float y) {
        // Start and finish both delegate to moveStroke, so the rectangle follows the pointer from
        // the first step; xs must already hold a point.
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
