/*
 * Base for recorded strokes. Each stroke keeps parallel x, y and time lists, a Paint set up from
 * XML attributes, and a Path that subclasses rebuild through startStroke, moveStroke and
 * finishStroke. Points arrive live through beginStroke and addPoint, or from XML in subclass
 * constructors. drawUpTo replays points up to a given time, resuming between calls, and draws the
 * path scaled to the canvas. writeXml writes the shared attributes, then the subclass's
 * writeAttributes.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.DrawingType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

import com.quanelia.zenolib.util.ParseUtils;

/**
 * 所有线的基类
 *
 */
public abstract class BaseDraw extends ParseUtils {


    public final DrawingType type;

    protected final Context context;

    /**
     * 线的id
     */
    public long id;

    protected Path path = new Path();
    public Paint paint = new Paint();
    /**
     * Entry i of xs, ys and times describes the same point, and replay reads all three at one
     * index, so the lists must grow and shrink together.
     */
    public List<Float> xs = new ArrayList<>();
    public List<Float> ys = new ArrayList<>();
    public List<Long> times = new ArrayList<>();


    /**
     * 时间偏移量,加到每个点记录的时间上
     */
    public long timeOffset = 0;

    /**
     * 绕旋转中心旋转的角度
     */
    public float rotation = 0;

    /**
     * 旋转中心的x坐标
     */
    public float pivotX;


    /**
     * 旋转中心的y坐标
     */
    public float pivotY;


    private long startTime = 0;

    /**
     * Index of the next point drawUpTo will replay. Together with lastDrawTime, it lets calls with
     * rising times extend the path instead of rebuilding it.
     */
    protected int index = 0;

    protected long lastDrawTime = 0;//上一次drawUpTo绘制到的时间


    public Paint getPaint() {
        return this.paint;
    }


    protected BaseDraw(Context context, DrawingType type) {
        this.context = context;
        this.type = type;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    /**
     * Long.parseLong throws on a missing or non-numeric id.
     */
    protected BaseDraw(Context context, Attributes atts) {
        this(context, DrawingType.fromValue(parseIntOrZero(atts.getValue("type"))));
        id = Long.parseLong(atts.getValue("id"));
        paint.setStrokeWidth(parseIntOrZero(atts.getValue("size")));
        String colorStr = atts.getValue("color");
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                // A value starting with # is parsed as a color string. Any other value is read as
                // a decimal integer with red and blue swapped: 255 (0x0000FF) becomes #FF0000,
                // red. Any parse failure falls back to black.
                if (colorStr.startsWith("#")) {
                    paint.setColor(Color.parseColor(colorStr));
                } else {
                    int col = Integer.valueOf(colorStr);
                    //交换红色和蓝色分量
                    col = ((col >> 0 & 0xFF) << 16
                           | (col >> 8 & 0xFF) << 8
                           | (col >> 16 & 0xFF) << 0
                    ) & 0xFFFFFF;
                    paint.setColor(Color.parseColor(String.format("#%06X", col)));
                }
            }
        } catch (Exception e) {
            paint.setColor(Color.BLACK);
        }

    }

    public void draw(Canvas canvas) {
        // Long.MAX_VALUE takes in every point. It also leaves lastDrawTime at that value, so the
        // next draw resets and replays the whole path.
        drawUpTo(canvas, Long.MAX_VALUE);
    }

    /**
     * 根据存储的坐标信息绘制一条线，按画布大小缩放
     *
     *
     * @param canvas   要在哪个画布上画
     * @param timeInMs 最多能绘制多少毫秒
     */
    public void drawUpTo(Canvas canvas, long timeInMs) {
        if (canvas == null) {
            return;
        }
        // A time no later than the last one, including the same time again, restarts replay from
        // the first point.
        if (timeInMs <= lastDrawTime) {
            //如果当前传入的时间小于上次绘制的时间,则需要从初始绘制
            lastDrawTime = 0;
            this.index = 0;
            path.reset();
        }
        while (this.index < this.xs.size() && ((Long) (this.times.get(this.index))).longValue() <= timeInMs) {
            float x = ((Float) (this.xs.get(this.index))).floatValue();
            float y = ((Float) (this.ys.get(this.index))).floatValue();
            // The first point starts a stroke even when it is also the last, so a one-point stroke
            // never reaches finishStroke.
            if (index == 0) {
                path.reset();
                startStroke(x, y);
            } else if (index == this.xs.size() - 1) {
                finishStroke(x, y);
            } else {
                moveStroke(x, y);
            }
            this.index++;
        }
        lastDrawTime = timeInMs;
        // The path is scaled by the canvas width and height, so a stored x of 0.5 on an
        // 800-pixel-wide canvas lands at 400.
        canvas.drawPath(getScaledPath(canvas.getWidth(), canvas.getHeight()), paint); //以当前的缩放比例绘制线
    }

    protected abstract void startStroke(float x, float y);

    protected abstract void moveStroke(float x, float y);

    protected abstract void finishStroke(float x, float y);

    public void beginStroke(float x, float y) {
        // Starts a new recording. The first point gets time timeOffset, and later points are timed
        // from this call.
        startTime = System.currentTimeMillis();
        xs.clear();
        ys.clear();
        times.clear();
        xs.add(x);
        ys.add(y);
        times.add(Long.valueOf(timeOffset));
        this.path.reset();
    }


    /**
     * 扩展一条线,记录线移动过程中的坐标
     */
    public void appendPoint(float x, float y) {
        addPoint(x, y);
    }

    /**
     * 扩展一条线,记录线移动过程中的坐标
     */
    public void addPoint(float x, float y) {
        xs.add(x);
        ys.add(y);
        // Example: with timeOffset 1000, a point added 250 ms after beginStroke is stored with
        // time 1250.
        times.add(Long.valueOf(System.currentTimeMillis() - startTime + timeOffset));
    }


    /**
     * Changes the stored coordinates in place. The times and the current path are left unchanged
     * until the path is rebuilt.
     */
    public void scale(float scaleX, float scaleY) {
        for (int j = 0; j < this.xs.size(); j++) {
            float x = ((Float) (xs.get(j))).floatValue();
            float y = ((Float) (ys.get(j))).floatValue();
            x *= scaleX;
            y *= scaleY;
            xs.set(j, Float.valueOf(x));
            ys.set(j, Float.valueOf(y));
        }
    }

    /**
     * 获取变换后的Path
     */
    public Path getScaledPath(float scaleX, float scaleY) {
        // Works on a copy, so the stored path stays unscaled. Scaling applies first and rotation
        // second, with the pivot scaled too, so the pivot is given in the same units as the
        // points.
        Path newPath = new Path(path);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        if (rotation != 0) {//如果有旋转角度，就计算出旋转后的坐标
            matrix.postRotate(rotation, pivotX * scaleX, pivotY * scaleY);
        }
        newPath.transform(matrix);
        return newPath;
    }


    public String xsToString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < xs.size(); i++) {
            builder.append(xs.get(i));
            if (i != xs.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public String ysToString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ys.size(); i++) {
            builder.append(ys.get(i));
            if (i != ys.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    public String timesToString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times.size(); i++) {
            builder.append(times.get(i));
            if (i != times.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }


    public void writeXml(XmlSerializer serializer) throws IOException {
        String namespace = "";
        String name = "object";
        serializer.startTag(namespace, name);

        serializer.attribute(namespace, "v", "1");
        serializer.attribute(namespace, "id", String.valueOf(id));
        serializer.attribute(namespace, "type", String.valueOf(type.getValue()));
        serializer.attribute(namespace, "size", String.valueOf((int) paint.getStrokeWidth()));
        // Only the low 24 bits are written, so alpha is dropped. The leading # means a read-back
        // takes the color-string branch, not the swapped decimal one.
        serializer.attribute(namespace, "color", String.format("#%06X", 0xFFFFFF & paint.getColor()));
        writeAttributes(serializer);

        serializer.endTag(namespace, name);
    }

    protected abstract void writeAttributes(XmlSerializer serializer) throws IOException ;



    @Override
    public String toString() {
        return "BaseDraw{" +
               "type=" + type +
               ", id=" + id +
               '}';
    }
}
