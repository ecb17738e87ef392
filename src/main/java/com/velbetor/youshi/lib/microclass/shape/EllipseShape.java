/*
 * Draws an oval that fills the box spanned by the first point and the latest point. addPoint
 * rebuilds it live after each new point. A drawUpTo replay rebuilds it through startStroke,
 * moveStroke and finishStroke, which all share the same box calculation.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * An ellipse
 *
 */
public class EllipseShape extends BaseDraw {


    public EllipseShape(Context context) {
        super(context, DrawingType.Ellipse);
    }

    public EllipseShape(Context context, Attributes atts) {
        super(context, atts);
        String[] xs = new String[]{atts.getValue("x1"), atts.getValue("x2")};
        String[] ys = new String[]{atts.getValue("y1"), atts.getValue("y2")};
        for (int i = 0; i < xs.length; i++) {
            // Float.valueOf throws on a missing or non-numeric coordinate, so x1, x2, y1 and y2
            // are required.
            this.xs.add(Float.valueOf(xs[i]));
            this.ys.add(Float.valueOf(ys[i]));
            this.times.add(Long.valueOf(0));
        }
    }


    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
        path.reset();
        float startX = (Float) xs.get(0);
        float startY = (Float) ys.get(0);
        //支持从右下往左上划
        RectF rectF = new RectF();
        rectF.left = Math.min(startX, x);
        rectF.right = Math.max(startX, x);
        rectF.top = Math.min(startY, y);
        rectF.bottom = Math.max(startY, y);

        path.reset();

        // Unlike the circle, the oval stretches to fill the whole box: first point (0,0) and
        // current point (40,20) give an oval 40 wide and 20 tall.
        path.addOval(rectF, Path.Direction.CW);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // Only the two endpoints are saved. With fewer than two points, only the base attributes
        // are written.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
        }
    }


    @Override
    protected void startStroke(float x, float y) {
        // Passing the first point here builds a zero-size oval at that point, so even a one-point
        // replay produces a path.
        moveStroke(x, y);
    }

    @Override
    protected void moveStroke(float x, float y) {
        path.reset();
        float startX = (Float) xs.get(0);
        float startY = (Float) ys.get(0);
        //支持从右下往左上划
        RectF rectF = new RectF();
        rectF.left = Math.min(startX, x);
        rectF.right = Math.max(startX, x);
        rectF.top = Math.min(startY, y);
        rectF.bottom = Math.max(startY, y);

        path.reset();
        path.addOval(rectF, Path.Direction.CW);
    }

    @Override
    protected void finishStroke(float x, float y) {
        moveStroke(x, y);
    }

}
