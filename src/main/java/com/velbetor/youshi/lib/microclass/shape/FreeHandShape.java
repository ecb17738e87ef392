/*
 * Freehand stroke that keeps each sampled point together with a time, and smooths the drawn path
 * with quadratic curves. Points come either from live input, through addPoint and the stroke
 * hooks, or from the comma-separated xs, ys and ts attributes. They are written back under those
 * same three names.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class FreeHandShape extends BaseDraw {

    public FreeHandShape(Context context) {
        super(context, DrawingType.HandDraw);
    }

    public FreeHandShape(Context context, DrawingType type) {
        super(context, type);
    }

    public FreeHandShape(Context context, Attributes attributes) {
        super(context, attributes);
        //做一次数据转换
        String[] xstrs = attributes.getValue("xs").split(",");
        String[] ystrs = attributes.getValue("ys").split(",");
        String[] tstrs = attributes.getValue("ts").split(",");
        for (int i = 0; i < xstrs.length; i++) {
            xs.add(Float.valueOf(xstrs[i]));
            ys.add(Float.valueOf(ystrs[i]));
            times.add(Long.valueOf(tstrs[i]));
        }
    }

    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
        //将点转化成路径
        float px = xs.get(xs.size() - 1);
        float py = ys.get(ys.size() - 1);
        // The latest stored point is the control point, and the curve ends halfway to (x, y), so
        // consecutive pieces join smoothly.
        path.quadTo(px, py, (x + px) / 2, (y + py) / 2);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        serializer.attribute("", "xs", xsToString());
        serializer.attribute("", "ys", ysToString());
        serializer.attribute("", "ts", timesToString());
    }

    @Override
    protected void startStroke(float x, float y) {
        path.moveTo(x, y);
    }

    @Override
    protected void moveStroke(float x, float y) {
        // index is inherited and must be at least 1 here, or get throws.
        float px = xs.get(index - 1);
        float py = ys.get(index - 1);
        path.quadTo(px, py, (x + px) / 2, (y + py) / 2);
    }

    @Override
    protected void finishStroke(float x, float y) {
        path.lineTo(x, y);
    }

    @Override
    public void beginStroke(float x, float y) {
        super.beginStroke(x, y);
        path.moveTo(x, y);
    }

    @Override
    public void appendPoint(float x, float y) {
        super.appendPoint(x, y);
        path.lineTo(x, y);
    }
}
