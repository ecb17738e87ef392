package com.quanelia.zenolib.microclass;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a micro class page: its points with their times (ms from the start of the
 * recording) and the path they draw. A free-hand stroke (pen, curve, eraser) follows every point;
 * the other types are drawn from the first point to the latest one (line, dashed line, rectangle,
 * oval, circle).
 */
public class PageElement {

    public Path path = new Path();
    public Paint paint;
    protected final DrawingType type;
    protected final List<Float> xs = new ArrayList<Float>();
    protected final List<Float> ys = new ArrayList<Float>();
    protected final List<Long> times = new ArrayList<Long>();
    private String name;
    private long id;
    private float lastX, lastY, firstX, firstY;

    public PageElement(DrawingType type) {
        this.type = type;
        this.paint = PaintFactory.getInstance().createPaint();
    }

    /** A copy with its own paint, path and points. */
    public static PageElement copyOf(PageElement src) {
        PageElement copy = ShapeFactory.create(src.type);
        copy.paint = new Paint(src.paint);
        copy.path = new Path(src.path);
        copy.xs.addAll(src.xs);
        copy.ys.addAll(src.ys);
        copy.times.addAll(src.times);
        copy.name = src.name;
        copy.id = src.id;
        copy.copyStateFrom(src);
        return copy;
    }

    protected void copyStateFrom(PageElement src) {
    }

    /**
     * The first point; with record the point is kept in the point lists (a replay of stored points
     * passes false).
     */
    public void start(float x, float y, long time, boolean record) {
        if (record) addPoint(x, y, time);
        path.reset();
        firstX = lastX = x;
        firstY = lastY = y;
        path.moveTo(x, y);
    }

    public void extend(float x, float y, long time, boolean record) {
        if (record) addPoint(x, y, time);
        if (isFreeHand()) {
            // a quadratic curve through the midpoints smooths the stroke
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        } else {
            buildShape(x, y);
        }
        lastX = x;
        lastY = y;
    }

    public void finish(float x, float y, long time, boolean record) {
        if (record) addPoint(x, y, time);
        if (isFreeHand()) {
            path.lineTo(x, y);
        } else {
            buildShape(x, y);
        }
        lastX = x;
        lastY = y;
    }

    private void addPoint(float x, float y, long time) {
        xs.add(x);
        ys.add(y);
        times.add(time);
    }

    private boolean isFreeHand() {
        return type == DrawingType.HANDRAWLINE || type == DrawingType.CURVE || type == DrawingType.ERASER
                || type == DrawingType.PICTURE;
    }

    /** Rebuilds the path of a shape spanned by the first point and (x, y). */
    protected void buildShape(float x, float y) {
        path.reset();
        RectF box = new RectF(Math.min(firstX, x), Math.min(firstY, y), Math.max(firstX, x), Math.max(firstY, y));
        switch (type) {
            case RECT:
            case MASK:
                path.addRect(box, Path.Direction.CW);
                break;
            case OVAL:
                path.addOval(box, Path.Direction.CW);
                break;
            case CIRCLE:
                float r = (float) Math.hypot(x - firstX, y - firstY);
                path.addCircle(firstX, firstY, r, Path.Direction.CW);
                break;
            default:
                path.moveTo(firstX, firstY);
                path.lineTo(x, y);
                break;
        }
    }

    /** Multiplies the stored points, e.g. by 1/width and 1/height to keep them as fractions. */
    public void scale(float scaleX, float scaleY) {
        for (int i = 0; i < xs.size(); i++) {
            xs.set(i, xs.get(i) * scaleX);
            ys.set(i, ys.get(i) * scaleY);
        }
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setScale(scaleX, scaleY);
        path.transform(m);
    }

    public DrawingType getType() {
        return type;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public List<Float> getXs() {
        return xs;
    }

    public List<Float> getYs() {
        return ys;
    }

    public List<Long> getTimes() {
        return times;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
