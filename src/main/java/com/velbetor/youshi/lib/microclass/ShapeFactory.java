/*
 * Maps a drawing type to a new shape, either empty for fresh drawing or filled from XML
 * attributes. Both methods switch over DrawingType and return the shape as a BaseDraw, and a type
 * with no case leaves the result null.
 */
package com.velbetor.youshi.lib.microclass;

import android.content.Context;

import com.velbetor.youshi.lib.microclass.shape.ArcShape;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.microclass.shape.CircleShape;
import com.velbetor.youshi.lib.microclass.shape.Curve;
import com.velbetor.youshi.lib.microclass.shape.DashedLineShape;
import com.velbetor.youshi.lib.microclass.shape.EllipseShape;
import com.velbetor.youshi.lib.microclass.shape.FreeHandShape;
import com.velbetor.youshi.lib.microclass.shape.GroupShape;
import com.velbetor.youshi.lib.microclass.shape.LineShape;
import com.velbetor.youshi.lib.microclass.shape.MaskShape;
import com.velbetor.youshi.lib.microclass.shape.RectShape;
import com.velbetor.youshi.lib.microclass.shape.RubberShape;
import com.velbetor.youshi.lib.microclass.shape.TextShape;

import org.xml.sax.Attributes;

/**
 * 微课-图形工厂
 */
public class ShapeFactory {
    /**
     * Factory for Shape
     */
    public static BaseDraw createShape(Context context, DrawingType type) {
        BaseDraw sp = null;
        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case Arc:
                sp = new ArcShape(context);
                break;
            case Curve:
                sp = new Curve(context);
                break;
            case Line:
                sp = new LineShape(context);
                break;
            case LineDash:
                sp = new DashedLineShape(context);
                break;
            case Rect:
                // Rect and Picture both use RectShape, and the type passed in tells them apart.
                sp = new RectShape(context, DrawingType.Rect);
                break;
            case Circle:
                sp = new CircleShape(context);
                break;
            case Ellipse:
                sp = new EllipseShape(context);
                break;
            case Picture:
                sp = new RectShape(context, DrawingType.Picture);
                break;
            case Text:
                sp = new TextShape(context);
                break;
            case Rubber:
                sp = new RubberShape(context);
                break;
            case Mask:
                sp = new MaskShape(context);
                break;
            case HandDraw:
                sp = new FreeHandShape(context);
                break;
            case Math:
                sp = new GroupShape(context);
                break;
        }
        // The result is null when the type has no case above, so callers must check it before use.
        return sp;
    }

    /**
     * Create Shape from XML
     */
    public static BaseDraw createShapeFromXml(Context context,Attributes attr) {
        BaseDraw sp = null;
        // The type attribute must be a decimal integer; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        DrawingType type = DrawingType.fromValue(Integer.parseInt(attr.getValue("type")));
        // If fromValue yields null, this switch throws NullPointerException.
        switch (type) {
            case Arc:
                sp = new ArcShape(context,attr);
                break;
            case Curve:
                sp = new Curve(context,attr);
                break;
            case Line:
                sp = new LineShape(context,attr);
                break;
            case LineDash:
                sp = new DashedLineShape(context,attr);
                break;
            case Rect:
                sp = new RectShape(context,attr);
                break;
            case Picture:
                // Unlike createShape, Picture here calls the same attribute constructor as Rect,
                // with no type passed in.
                sp = new RectShape(context, attr);
                break;
            case Text:
                sp = new TextShape(context, attr);
                break;
            case Circle:
                sp = new CircleShape(context, attr);
                break;
            case Ellipse:
                sp = new EllipseShape(context,attr);
                break;
            case Rubber:
                sp = new RubberShape(context,attr);
                break;
            case Mask:
                sp = new MaskShape(context,attr);
                break;
            case HandDraw:
                sp = new FreeHandShape(context,attr);
                break;
            case Math:
                sp = new GroupShape(context, attr);
                break;
        }
        // As in createShape, a type with no case returns null.
        return sp;
    }

}
