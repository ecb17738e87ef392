/*
 * Group of child shapes that share one rotation about the centre of the group's box. The attribute
 * constructor reads the rotation, a math type and two corners, and builds the box from the
 * corners. addChild stamps that rotation and centre onto each child and then stores it. The group
 * draws only its children, in draw, and ignores stroke input.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.v4.util.LongSparseArray;

import com.velbetor.youshi.lib.microclass.DrawingType;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GroupShape extends BaseDraw {

    private float rotation2 = 0.0f;

    /**
     * Keyed by child id, so a second child with the same id replaces the first one.
     * LongSparseArray keeps its keys sorted, so children draw in ascending id order.
     */
    private LongSparseArray<BaseDraw> children = new LongSparseArray<>();

    private RectF bounds = new RectF();

    private int mathType = 0;

    public GroupShape(Context context) {
        super(context, DrawingType.Math);
    }

    public GroupShape(Context context, Attributes attributes) {
        super(context, attributes);
        rotation2 = Float.valueOf(attributes.getValue("rotate"));
        mathType = Integer.valueOf(attributes.getValue("mathtp"));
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
        //构建
        float sx = xs.get(0);
        float sy = ys.get(0);
        float ex = xs.get(xs.size() - 1);
        float ey = ys.get(ys.size() - 1);
        // min/max makes the box independent of corner order: x1=0.6, x2=0.2, y1=0.1, y2=0.5 gives
        // left 0.2, right 0.6, top 0.1, bottom 0.5 and centre (0.4, 0.3).
        bounds.left = Math.min(sx, ex);
        bounds.right = Math.max(sx, ex);
        bounds.top = Math.min(sy, ey);
        bounds.bottom = Math.max(sy, ey);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        //绘制子
        for (int i = 0; i < children.size(); i++) {
            children.valueAt(i).draw(canvas);
        }
    }

    @Override
    public void drawUpTo(Canvas canvas, long limitTime) {
        //子图形只在 draw 中绘制
    }

    public void addChild(BaseDraw draw) {
        //调整子的属性
        draw.rotation = rotation2;
        draw.pivotX = bounds.centerX();
        draw.pivotY = bounds.centerY();
        //添加子
        children.put(draw.id, draw);
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) {
        //不写入任何东西

    }

    @Override
    protected void startStroke(float x, float y) {
        //skip
    }

    @Override
    protected void moveStroke(float x, float y) {
        //skip
    }

    @Override
    protected void finishStroke(float x, float y) {
        //skip
    }
}
