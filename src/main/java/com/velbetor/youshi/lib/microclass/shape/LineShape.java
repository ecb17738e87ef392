/*
 * Straight line from the first recorded point to the latest one; any points in between stay in the
 * lists but are never drawn. Only the two endpoints are saved, as x1/y1 and x2/y2. The attribute
 * constructor rebuilds exactly those two points, each with time 0.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LineShape extends BaseDraw {

    public LineShape(Context context) {
        super(context, DrawingType.Line);
    }

    public LineShape(Context context, DrawingType type) {
        super(context, type);
    }

    public LineShape(Context context, Attributes attributes) {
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
        float sx = xs.get(0);
        float sy = ys.get(0);
        // The reset drops the previous segment, so only one remains: with first point (10,10),
        // addPoint(30,40) followed by addPoint(50,20) leaves just (10,10)-(50,20).
        path.reset();
        path.moveTo(sx, sy);
        path.lineTo(x, y);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // Only the first and last points are saved; any points between them are lost on reload.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
        }
    }

    @Override
    protected void startStroke(float x, float y) {
        // Start, move and finish all redraw from the first point, so xs must already hold at least
        // one point.
        moveStroke(x, y);
    }

    @Override
    protected void moveStroke(float x, float y) {
        path.reset();
        float sx = xs.get(0);
        float sy = ys.get(0);
        path.moveTo(sx, sy);
        path.lineTo(x, y);
    }

    @Override
    protected void finishStroke(float x, float y) {
        moveStroke(x, y);
    }
}
