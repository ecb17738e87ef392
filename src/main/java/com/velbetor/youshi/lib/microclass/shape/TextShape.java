/*
 * Text box: the rectangle spanned by two corners is painted as a background through the inherited
 * paint, and the text is laid out inside it with a StaticLayout on a separate text paint. Font and
 * colour settings come from XML attributes, and the text itself comes through append.
 * writeAttributes writes the settings and corners back, followed by the text as element content.
 * When drawing, coordinates are treated as fractions of the canvas size.
 */
package com.velbetor.youshi.lib.microclass.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.quanelia.zenolib.util.DensityUtil;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class TextShape extends RectShape implements TextAppender {

    public int creator;

    public int borderWidth;

    public int hAlign;

    public int vAlign;

    public String fontName;

    public String fontStyle;

    public String text = "";

    /**
     * The context-only constructor replaces this with a copy of the base paint set to black; the
     * attribute constructor keeps this anti-aliased one.
     */
    public TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextShape(Context context) {
        super(context, DrawingType.Text);
        textPaint = new TextPaint(paint);
        textPaint.setColor(Color.BLACK);
    }

    public TextShape(Context context, Attributes attributes) {
        super(context, attributes);
        String[] xstrs = new String[]{
                attributes.getValue("x1"), attributes.getValue("x2")
        };
        String[] ystrs = new String[]{
                attributes.getValue("y1"), attributes.getValue("y2")
        };
        // RectShape's attribute constructor has already added the two corners, so this guard keeps
        // them from being added a second time.
        if (xs.isEmpty()) {
            for (int i = 0; i < xstrs.length; i++) {
                xs.add(Float.valueOf(xstrs[i]));
                ys.add(Float.valueOf(ystrs[i]));
                times.add(Long.valueOf(0));
            }
        }
        //初始化其他内容
        creator = parseInt(attributes.getValue("creator"));
        borderWidth = parseInt(attributes.getValue("border"));
        hAlign = parseInt(attributes.getValue("h_align"));
        vAlign = parseInt(attributes.getValue("v_align"));
        fontName = attributes.getValue("fontname");
        fontStyle = attributes.getValue("fontstyle");
        // fontcolor must be a string that Color.parseColor accepts, such as #RRGGBB, or it throws.
        textPaint.setColor(Color.parseColor(attributes.getValue("fontcolor")));
        textPaint.setTextSize(DensityUtil.sizeToPx(context,
                parseFloat(attributes.getValue("fontsize"))));
        paint.setStyle(Paint.Style.FILL);
        // A missing or empty bkcolor gives a transparent background, which writeAttributes writes
        // back as an empty bkcolor.
        if (!TextUtils.isEmpty(attributes.getValue("bkcolor"))) {
            paint.setColor(Color.parseColor(attributes.getValue("bkcolor")));
        } else {
            paint.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void drawUpTo(Canvas canvas, long limitTime) {
        if (canvas == null) {
            return;
        }
        //绘制背景
        super.drawUpTo(canvas, limitTime);
        //绘制文字
        RectF area = new RectF();
        float sx = xs.get(0);
        float sy = ys.get(0);
        float ex = xs.get(xs.size() - 1);
        float ey = ys.get(ys.size() - 1);
        area.left = Math.min(sx, ex);
        area.right = Math.max(sx, ex);
        area.top = Math.min(sy, ey);
        area.bottom = Math.max(sy, ey);
        // The wrap width is the box width in pixels: a box from 0.25 to 0.75 on an 800-pixel-wide
        // canvas wraps at 400. limitTime is not applied to the text, so it is drawn in full.
        StaticLayout layout = new StaticLayout(text, textPaint,
                (int) (area.width() * canvas.getWidth()), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.save();
        if (rotation != 0) {
            // The rotation comes before the translation, so the text turns about the pivot in
            // canvas pixels rather than about the box corner; save/restore keeps both transforms
            // away from later drawing.
            canvas.rotate(rotation, canvas.getWidth() * pivotX, canvas.getHeight() * pivotY);
        }
        canvas.translate(area.left * canvas.getWidth(), area.top * canvas.getHeight());
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void writeAttributes(XmlSerializer serializer) throws IOException {
        // With fewer than two points nothing at all is written, not even the text; a null fontName
        // or fontStyle is written as the word null.
        if (xs.size() >= 2 && ys.size() >= 2) {
            serializer.attribute("", "creator", String.valueOf(creator));
            serializer.attribute("", "border", String.valueOf(borderWidth));
            serializer.attribute("", "h_align", String.valueOf(hAlign));
            serializer.attribute("", "v_align", String.valueOf(vAlign));
            serializer.attribute("", "fontname", String.valueOf(fontName));
            serializer.attribute("", "fontsize", String.valueOf(DensityUtil.pxToSize(context,
                    textPaint.getTextSize())));
            serializer.attribute("", "fontstyle", String.valueOf(fontStyle));
            // Only the low 24 bits are kept, so alpha is dropped: 0x80FF0000 is written as #FF0000
            // and reloads as opaque red.
            serializer.attribute("", "fontcolor", String.format("#%06X",
                    (0xFFFFFF & textPaint.getColor())));
            // Any background with alpha 0 becomes an empty string; other background colours lose
            // their alpha in the same way as fontcolor.
            serializer.attribute("", "bkcolor", Color.alpha(paint.getColor()) == 0 ? "" : String.format("#%06X",
                    (0xFFFFFF & paint.getColor())));
            serializer.attribute("", "x1", String.valueOf(xs.get(0)));
            serializer.attribute("", "x2", String.valueOf(xs.get(xs.size() - 1)));
            serializer.attribute("", "y1", String.valueOf(ys.get(0)));
            serializer.attribute("", "y2", String.valueOf(ys.get(ys.size() - 1)));
            //添加文本
            serializer.text(text);
        }
    }

    @Override
    public void append(char[] ch, int start, int length) {
        // Each call adds its run to the end, so text delivered over several calls stays in order.
        text += new String(ch, start, length);
    }
}
