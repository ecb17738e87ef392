/*
 * Draws the largest circle that fits centered in the box spanned by the first point and the latest
 * point. While drawing live, addPoint rebuilds the path for every new point. During a drawUpTo
 * replay, moveStroke and finishStroke rebuild it the same way. A loaded circle holds two points
 * with time 0.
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
 * A circle
 *
 */
public class CircleShape extends BaseDraw {


    public CircleShape(Context context) {
        super(context, DrawingType.Circle);
    }

    public CircleShape(Context context, Attributes atts) {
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
        RectF circle = new RectF();
        circle.left = Math.min(startX, x);
        circle.right = Math.max(startX, x);
        circle.top = Math.min(startY, y);
        circle.bottom = Math.max(startY, y);

        // The radius is the smaller half side, so the circle fits inside the box. Example: first
        // point (0,0) and current point (40,20) give center (20,10) and radius min(10, 20) = 10.
        path.addCircle(circle.centerX(), circle.centerY(), Math.min((circle.bottom - circle.top) / 2, (circle.right - circle.left) / 2), Path.Direction.CW);
    }


    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // Only the first and last points, which define the box, are saved; points in between are
        // dropped. Nothing is added when fewer than two points exist.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
        }
    }

    /**
     * The first replayed point only marks a corner. drawUpTo has already reset the path, so
     * nothing is drawn until a second point arrives.
     */
    @Override
    protected void startStroke(float x, float y) {
    }

    @Override
    protected void moveStroke(float x, float y) {
        path.reset();
        float startX = (Float) xs.get(0);
        float startY = (Float) ys.get(0);
        //支持从右下往左上划
        RectF circle = new RectF();
        circle.left = Math.min(startX, x);
        circle.right = Math.max(startX, x);
        circle.top = Math.min(startY, y);
        circle.bottom = Math.max(startY, y);

        path.addCircle(circle.centerX(), circle.centerY(), Math.min((circle.bottom - circle.top) / 2, (circle.right - circle.left) / 2), Path.Direction.CW);
    }

    @Override
    protected void finishStroke(float x, float y) {
        moveStroke(x, y);
    }


}
