package com.velbetor.youshi.lib.microclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.util.TypedValue;
import android.view.View;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageSetParser;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.ShapeFactory;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 白板/微课录制视图：按当前的绘图类型、颜色和粗细用手指画图形。The board is white, as in the older
 * zenolib BaseMicroClassView, so transparent parts of a picture show white, also in a snapshot.
 * Points are stored as fractions of the view size, so shapes scale with the canvas they are drawn
 * on. While recording, each shape's times count from the record start.
 */
public class MicroClassRecordView extends View {

    private final List<BaseDraw> shapes = new ArrayList<>();

    /** 添加的图片（素材、文字），从上往下排列 */
    private final List<Bitmap> images = new ArrayList<>();

    private BaseDraw currentShape;

    private DrawingType drawingType = DrawingType.HandDraw;

    private int paintColor = Color.BLACK;

    private float paintWidth = 3;

    private Drawable backImage;

    private Bitmap backgroundBitmap;

    private Drawable backLayout;

    private DrawListener drawListener;

    private boolean record;

    private long recordTime;

    public MicroClassRecordView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public MicroClassRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public MicroClassRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
    }

    public void setDrawListener(DrawListener listener) {
        this.drawListener = listener;
    }

    public void setDrawingType(DrawingType type) {
        this.drawingType = type;
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public void setPaintWidth(float width) {
        this.paintWidth = width;
    }

    public void setBackImage(Bitmap bitmap) {
        setBackImage(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setBackImage(BitmapDrawable drawable) {
        this.backImage = drawable;
        postInvalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        postInvalidate();
    }

    /**
     * 背景版式：type 为 0 或没有资源时不画版式。
     */
    public void setBackLayout(int type, int resId) {
        this.backLayout = (type != 0 && resId != 0) ? ContextCompat.getDrawable(getContext(), resId) : null;
        postInvalidate();
    }

    /**
     * While recording, new shapes carry their time from the record start.
     */
    public void setRecord(boolean record) {
        this.record = record;
        if (record && recordTime == 0) {
            recordTime = System.currentTimeMillis();
        }
    }

    public void setRecordTime(long time) {
        this.recordTime = time;
    }

    public List<BaseDraw> getRecordList() {
        return shapes;
    }

    public BaseDraw getCurrentShape() {
        return currentShape;
    }

    public void addShape(BaseDraw shape) {
        shapes.add(shape);
        postInvalidate();
    }

    public void clearShapes() {
        shapes.clear();
        currentShape = null;
        postInvalidate();
    }

    /**
     * 清除所画的图形，背景不变。
     */
    public void clearDrawing() {
        clearShapes();
    }

    /**
     * 清除图形和背景图片。
     */
    public void resetDrawing() {
        backImage = null;
        backgroundBitmap = null;
        images.clear();
        clearShapes();
    }

    /**
     * 撤销最后一笔（录制中不可撤销）。
     */
    public void undo() {
        if (record || shapes.isEmpty()) {
            return;
        }
        shapes.remove(shapes.size() - 1);
        currentShape = null;
        postInvalidate();
    }

    public void clearCanvas() {
        clearShapes();
    }

    /**
     * Redraws what setupFile loaded, once the view has its size.
     */
    public void onReset() {
        postInvalidate();
    }

    public void addImage(Bitmap image) {
        if (image != null) {
            images.add(image);
        }
        postInvalidate();
    }

    /**
     * 显示文字：每20个字换行，画成图片加到画布上。
     */
    public void showText(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i += 20) {
            if (i > 0) {
                builder.append("\n");
            }
            builder.append(text.substring(i, Math.min(text.length(), i + 20)));
        }
        String[] lines = builder.toString().split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(lineHeight * lines.length),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        addImage(bitmap);
    }

    /**
     * 文件夹中是否有录制的微课（_draw.xml）。
     */
    public static boolean hasResources(String folder) {
        return new File(folder, "_draw.xml").exists();
    }

    /**
     * Loads a recorded micro class (its strokes and background) to go on drawing on it.
     */
    public void setupFile(String folder) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(new File(folder, "_draw.xml"));
        String xml;
        try {
            xml = IOUtils.toString(in, "UTF-8");
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
        }
        shapes.clear();
        backgroundBitmap = null;
        Pages pages = PageSetParser.parse(getContext(), xml);
        if (pages != null && pages.pages.size() > 0) {
            Page page = pages.pages.valueAt(0);
            String back = page.getContent().url;
            if (back != null && new File(folder, back).exists()) {
                backgroundBitmap = BitmapFactory.decodeFile(new File(folder, back).getAbsolutePath());
            }
            for (int i = 0; i < page.subPages.size(); i++) {
                SubPage subPage = page.subPages.valueAt(i);
                for (int j = 0; j < subPage.lines.size(); j++) {
                    shapes.add(subPage.lines.valueAt(j));
                }
            }
        }
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentShape = ShapeFactory.createShape(getContext(), drawingType);
                if (currentShape == null) {
                    return false;
                }
                currentShape.id = System.currentTimeMillis();
                currentShape.paint.setColor(paintColor);
                currentShape.paint.setStrokeWidth(paintWidth);
                if (record && recordTime > 0) {
                    currentShape.timeOffset = System.currentTimeMillis() - recordTime;
                }
                currentShape.beginStroke(x, y);
                shapes.add(currentShape);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentShape == null) {
                    return false;
                }
                currentShape.appendPoint(x, y);
                // the listener gets the whole shape once the finger is lifted
                if (event.getActionMasked() == MotionEvent.ACTION_UP && drawListener != null) {
                    long id = drawListener.onShapeDrawn(currentShape);
                    if (id != 0) {
                        currentShape.id = id;
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, new android.graphics.Rect(0, 0, getWidth(), getHeight()), null);
        }
        if (backImage != null) {
            backImage.setBounds(0, 0, getWidth(), getHeight());
            backImage.draw(canvas);
        }
        if (backLayout != null) {
            backLayout.setBounds(0, 0, getWidth(), getHeight());
            backLayout.draw(canvas);
        }
        float top = 0;
        for (int i = 0; i < images.size(); i++) {
            Bitmap image = images.get(i);
            canvas.drawBitmap(image, Math.max(0, (getWidth() - image.getWidth()) / 2f), top, null);
            top += image.getHeight();
        }
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).draw(canvas);
        }
    }
}
