/*
 * Draws an arc inside the box spanned by a start point and the current point, using start and
 * sweep angles read from XML. A loaded arc holds exactly two points with time 0, so a drawUpTo
 * replay reaches both at once. startStroke on the first point does nothing, and finishStroke on
 * the second builds the arc.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.RectF;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * An arc
 *
 */
public class ArcShape extends BaseDraw {


    private float startAngle;//起始角度
    private float sweepAngle;//扫过的角度
    private int borderStyle;//线型,实线还是虚线等等


    public ArcShape(Context context) {
        super(context, DrawingType.Arc);
    }

    public ArcShape(Context context, Attributes atts) {
        super(context, atts);
        // start, sweep, border, x1, x2, y1 and y2 are all required; Float.valueOf and
        // Integer.valueOf throw on a missing or non-numeric value.
        this.startAngle = Float.valueOf(atts.getValue("start"));
        this.sweepAngle = Float.valueOf(atts.getValue("sweep"));
        borderStyle = Integer.valueOf(atts.getValue("border"));
        // A border of 1 selects a dashed stroke, 10 on and 10 off with phase 1. Any other value
        // keeps the solid base stroke.
        if (borderStyle == 1) {
            paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));
        }
        String[] xs = new String[]{atts.getValue("x1"), atts.getValue("x2")};
        String[] ys = new String[]{atts.getValue("y1"), atts.getValue("y2")};
        for (int i = 0; i < xs.length; i++) {
            this.xs.add(Float.valueOf(xs[i]));
            this.ys.add(Float.valueOf(ys[i]));
            this.times.add(Long.valueOf(0));
        }

    }




    @Override
    public void addPoint(float x, float y) {
        super.addPoint(x, y);
    }


    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // Only the first and last points are saved. The angles and border are written only when at
        // least two points exist; otherwise the object carries just the base attributes.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
            serializer.attribute("", "start", String.valueOf(startAngle));
            serializer.attribute("", "sweep", String.valueOf(sweepAngle));
            serializer.attribute("", "border", String.valueOf(borderStyle));
        }
    }


    @Override
    protected void startStroke(float x, float y) {
    }

    @Override
    protected void moveStroke(float x, float y) {
        // Path.addArc takes the angles in degrees, measured clockwise. Example: start (10,40) and
        // current point (30,20) give an oval with left 10, right 30, top 20 and bottom 40, so a
        // drag in any direction yields a correctly ordered box.
        path.reset();
        float startX = (Float) xs.get(0);
        float startY = (Float) ys.get(0);


        RectF oval = new RectF();
        oval.left = Math.min(startX, x);
        oval.right = Math.max(startX, x);
        oval.top = Math.min(startY, y);
        oval.bottom = Math.max(startY, y);

        path.addArc(oval,startAngle,sweepAngle);

    }

    @Override
    protected void finishStroke(float x, float y) {
        moveStroke(x, y);
    }


}
