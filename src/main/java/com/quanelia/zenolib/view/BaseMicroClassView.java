/*
 * Shows a page background and lets the user draw shapes over it, or pan the page when it is
 * zoomed. onMeasure fits the background into the available space, rebuilds the scaled background
 * and the drawing layer, and replays the stored shapes onto the new layer. onDraw then paints the
 * background, the subclass content, the layer and the shape being drawn, all through the pan/zoom
 * matrix. Touches draw at scale 1 and pan otherwise, with clampMatrix keeping the pan in bounds.
 * Stored shapes keep coordinates divided by the view size, and setupFile loads a page folder and
 * triggers layout.
 */
package com.quanelia.zenolib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.quanelia.zenolib.microclass.ContentRect;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.microclass.MaskStroke;
import com.quanelia.zenolib.microclass.MicroClassParser;
import com.quanelia.zenolib.microclass.PageElement;
import com.quanelia.zenolib.microclass.ShapeFactory;
import com.quanelia.zenolib.microclass.WeikeManager;
import com.quanelia.zenolib.microclass.WeikePage;
import com.quanelia.zenolib.microclass.PageResources;
import com.quanelia.zenolib.microclass.PageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Subclasses supply drawContent, which onDraw paints between the background and the drawing layer,
 * and onContentChanged, which runs at the end of each onMeasure after the shapes have been
 * replayed.
 */
public abstract class BaseMicroClassView extends View {

    private OnClickListener clickListener;

    protected boolean moveEnabled;

    protected Bitmap backgroundBitmap;// 背景图

    /**
     * The background resized by fitScale in onMeasure; onDraw paints this bitmap, never
     * backgroundBitmap itself.
     */
    protected Bitmap scaledBackground;// 缩放之后的背景图

    /**
     * Transparent layer of viewWidth by viewHeight pixels that finished shapes are rasterized
     * into; it is thrown away and recreated on every measure.
     */
    protected Bitmap drawnBitmap;// 上层的bitmap

    /**
     * Wraps drawnBitmap and is null whenever the layer is missing; addShape checks for this, while
     * finishShape needs it to be non-null.
     */
    protected Canvas drawCanvas;// 上层的画板

    protected Paint imagePaint;

    protected float[] matrixValues;// 矩阵值

    protected PointF downPoint;// 按下的坐标

    /**
     * Shapes kept with coordinates divided by the view size, so onMeasure can replay them at any
     * new size.
     */
    protected ArrayList<PageElement> drawnList;// 上层的已经画的所有片段

    protected ArrayList playLines;// 音频播放的总线条

    private String voicePath;// 音频录音文件

    private String coverPath;// 封面文件路径

    protected Paint strokePaint;// 画笔

    protected Matrix matrix;// 缩放和位移的矩阵

    /**
     * Unzoomed content size, set equal to the fitted view size in onMeasure; the pan limits
     * multiply it by scale.
     */
    protected float contentWidth;// 当前的调整过后的宽度

    protected float contentHeight;// 当前调整过后的高度

    public float minScale = 1f;// 最小缩放

    public float maxScale = 5f;// 最大缩放比例

    private boolean drawEnabled = true;// 是否可绘制

    protected DrawingType currentType;// 当前的绘图类型

    protected PageElement currentShape;// 当前的绘制对象

    protected PointF lastPoint;// 最后的点

    private long downTime;// 按下的时间

    protected boolean pinching;

    protected int viewWidth;

    protected int viewHeight;

    /**
     * Pan/zoom factor: at exactly 1 touches draw strokes, at any other value they pan the matrix.
     */
    protected float scale;// 当前的缩放值

    /**
     * Ratio that fits the background into the measured space, set in onMeasure.
     */
    protected float fitScale;

    protected boolean maskMode;// 当前是否是模板模式

    protected ScaleGestureDetector scaleDetector;// 缩放手势

    public BaseMicroClassView(Context context) {
        this(context, null);
    }

    public BaseMicroClassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the same defaults as the field initializers and then calls initView last, because
     * initView sets the colour and width on strokePaint, which must already exist.
     */
    public BaseMicroClassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        playLines = new ArrayList();
        drawnList = new ArrayList<PageElement>();

        strokePaint = new Paint();
        matrix = new Matrix();
        downPoint = new PointF();
        lastPoint = new PointF();

        downTime = 0;

        minScale = 1f;
        maxScale = 5f;

        drawEnabled = true;

        currentType = DrawingType.HANDRAWLINE;// 默认使用手绘笔

        pinching = false;
        scale = 1f;
        fitScale = 1f;

        moveEnabled = true;

        initView(context);
    }

    /**
     * 计算把偏移限制在可移动范围内所需的修正量，不需要修正时返回0
     */
    static float clampOffset(float offset, float viewSize, float contentSize) {
        float minOffset;
        float maxOffset;

        // Allowed range: when the content fits, the offset may lie in [0, view - content]; when it
        // is larger, in [view - content, 0]. Example: view 100 and content 250 give [-150, 0], so
        // an offset of 20 returns -20 and an offset of -170 returns 20.
        if (contentSize <= viewSize) {
            minOffset = 0;
            maxOffset = viewSize - contentSize;
        } else {
            minOffset = viewSize - contentSize;
            maxOffset = 0;
        }

        if (offset < minOffset) {
            return -offset + minOffset;
        } else if (offset > maxOffset) {
            return -offset + maxOffset;
        }

        return 0;
    }

    /**
     * 内容不超过视图大小时，该方向不允许移动
     */
    static float lockAxis(float offset, float viewSize, float contentSize) {
        // Example: view 100 and content 80 turn any delta into 0, while content 250 passes the
        // delta through unchanged.
        if (contentSize <= viewSize) {
            return 0;
        }
        return offset;
    }

    /**
     * 拖动
     *
     * @param event
     */
    private void dragByEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        PointF point = new PointF(x, y);

        // Only ACTION_MOVE pans; the delta is measured from lastPoint, which onTouchEvent also
        // updates, and clampMatrix then pulls the content back within its bounds.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = point.x - lastPoint.x;
            float dy = point.y - lastPoint.y;

            dx = lockAxis(dx, viewWidth, contentWidth * scale);
            dy = lockAxis(dy, viewHeight, contentHeight * scale);

            lastPoint.set(point.x, point.y);

            if (scale != 1) {// 缩放比例为1的话，就取消移动的功能
                matrix.postTranslate(dx, dy);
                clampMatrix();
            }

            invalidate();
        }
    }

    /**
     * 当前路径下的资源是否存在
     *
     * @param folder
     */
    public static boolean hasResources(String folder) {
        // Returns true only when all four fixed-name files exist in the folder.
        File backgroundFile = new File(folder + "/_background.jpg");
        File voiceFile = new File(folder + "/_sound.mp3");
        File coverFile = new File(folder + "/_cover.jpg");
        File xmlFile = new File(folder + "/_draw.xml");
        return backgroundFile.exists() && voiceFile.exists() && coverFile.exists() && xmlFile.exists();
    }

    /**
     * 回收所有位图
     */
    public void recycleBitmaps() {
        // drawCanvas is dropped together with drawnBitmap so nothing draws into a recycled bitmap.
        // After this, onMeasure rebuilds the drawing layer, but it rebuilds the scaled background
        // only if setBackground supplies a bitmap again.
        if (drawnBitmap != null && !drawnBitmap.isRecycled()) {
            drawCanvas = null;
            drawnBitmap.recycle();
            drawnBitmap = null;
        }

        if (scaledBackground != null && !scaledBackground.isRecycled()) {
            scaledBackground.recycle();
            scaledBackground = null;
        }

        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        System.gc();
    }

    protected void startShape(float x, float y) {
        // Creates a new shape object for the current drawing type on each touch-down; time 0 is
        // passed because live strokes carry no timestamps.
        currentShape = ShapeFactory.create(currentType);
        currentShape.start(x, y, 0, false);
        postInvalidate();
    }

    public void initView(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        imagePaint = new Paint(Paint.DITHER_FLAG);
        matrixValues = new float[9];
        setPaintColor(0xff000000);
        setPaintWidth(3f);
        setBackgroundColor(0xffffffff);
    }

    abstract void drawContent(Canvas canvas);

    /**
     * 添加一个图形
     *
     * @param shape
     */
    public void addShape(PageElement shape) {
        // 添加的时候需要看一下xml中对应的图形的顶点数
        drawnList.add(PageElement.copyOf(shape));
        // A copy is stored before any scaling, so drawnList keeps the normalized coordinates, and
        // invisible masks are recorded but not drawn. Otherwise each stored point is multiplied by
        // the measured size, so x = 0.5 on an 800-pixel-wide view becomes 400. The points are then
        // fed in order: the first starts the shape, the last finishes it and rasterizes its path
        // onto the layer, and the rest extend it. A shape with a single point is only started and
        // never rasterized.
        if (shape.getType() == DrawingType.MASK && !((MaskStroke) shape).isVisible()) {
            // 当前蒙板不可见
        } else {
            for (int i = 0; i < shape.getXs().size(); i++) {
                long time = shape.getTimes().get(i);
                float x = shape.getXs().get(i);
                float y = shape.getYs().get(i);
                x = x * getMeasuredWidth();
                y = y * getMeasuredHeight();
                if (i == 0) {
                    shape.start(x, y, time, false);
                    postInvalidate();
                } else if (i == shape.getXs().size() - 1) {
                    shape.finish(x, y, time, false);
                    if (drawCanvas != null) {
                        drawCanvas.drawPath(shape.getPath(), shape.getPaint());
                        postInvalidate();
                    }
                } else {
                    shape.extend(x, y, time, false);
                    postInvalidate();
                }
            }
            postInvalidate();
        }
    }

    public void setMaskMode(boolean isMask) {
        maskMode = isMask;
        if (maskMode) {
            // CLEAR makes strokePaint erase pixels instead of painting them; setting the xfermode
            // to null restores normal drawing.
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            strokePaint.setXfermode(null);
        }
    }

    /**
     * 内容发生变更
     */
    abstract void onContentChanged();

    /**
     * 扩展一条线
     *
     * @param x
     * @param y
     */
    protected void extendShape(float x, float y) {
        // Needs a shape begun by startShape, otherwise currentShape is null; live points carry
        // time 0.
        currentShape.extend(x, y, 0, false);
        postInvalidate();
    }

    public void onReset() {

    }

    /**
     * 完成绘制
     *
     * @param x
     * @param y
     */
    protected void finishShape(float x, float y) {
        // Does nothing when the path is empty. Otherwise the last point is added, the live path is
        // rasterized onto the layer, and a copy scaled by 1/width and 1/height is stored, so on an
        // 800x600 view a point at (400, 300) is kept as (0.5, 0.5). Resetting the path afterwards
        // stops onDraw from painting the stroke a second time over the layer.
        if (!currentShape.getPath().isEmpty()) {
            extendShape(x, y);
            drawCanvas.drawPath(currentShape.path, currentShape.paint);
            PageElement shape = PageElement.copyOf(currentShape);
            shape.scale(1f / getMeasuredWidth(), 1f / getMeasuredHeight());
            drawnList.add(shape);
            currentShape.path.reset();
            postInvalidate();
        }
    }

    /**
     * 清空画板
     */
    public void clearCanvas() {
        // Acts only when the layer exists. CLEAR turns every pixel transparent, and the stored
        // shapes and mask mode are reset as well, so a later onMeasure has nothing to replay.
        if (drawCanvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            drawCanvas.drawRect(0, 0, drawCanvas.getWidth(), drawCanvas.getHeight(), paint);
            drawnList.clear();
            setMaskMode(false);
            invalidate();
        }
    }

    void clampMatrix() {
        // Indices 2 and 5 of the 3x3 matrix values hold the x and y translation; the correction is
        // applied only when it is non-zero.
        matrix.getValues(matrixValues);
        float transX = matrixValues[2];
        float transY = matrixValues[5];

        float fixTransX = clampOffset(transX, viewWidth, contentWidth * scale);
        float fixTransY = clampOffset(transY, viewHeight, contentHeight * scale);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter what onMeasure
     * replays.
     */
    public ArrayList<PageElement> getAlreadydrawnList() {
        return this.drawnList;
    }

    public String getVoicePath() {
        return voicePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The canvas is moved to the rectangle derived from the matrix and scaled by that
        // rectangle's size over the view size, so everything below draws in unzoomed view
        // coordinates. save and restore keep this transform from reaching later drawing. The
        // painting order puts the layer over the subclass content and the live shape over
        // everything.
        ContentRect rect = ContentRect.fromMatrix(matrix, viewWidth, viewHeight);

        canvas.save();
        canvas.translate(rect.getLeft(), rect.getTop());
        canvas.scale((rect.getRight() - rect.getLeft()) / viewWidth, (rect.getBottom() - rect.getTop()) / viewHeight);

        if (scaledBackground != null) {
            canvas.drawBitmap(scaledBackground, 0, 0, imagePaint);
        }

        drawContent(canvas);

        if (drawnBitmap != null) {
            canvas.drawBitmap(drawnBitmap, 0, 0, imagePaint);
        }

        if (currentShape != null) {
            canvas.drawPath(currentShape.path, currentShape.paint);
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fits the background inside the measured space while keeping its aspect ratio: a 1000x500
        // image in an 800x800 space gives ratio = min(0.8, 1.6) = 0.8, so the view becomes
        // 800x400.
        if (backgroundBitmap != null) {
            int width = backgroundBitmap.getWidth();
            int height = backgroundBitmap.getHeight();

            float ratio = Math.min((float) getMeasuredWidth() / width, (float) getMeasuredHeight() / height);
            fitScale = ratio;
            viewWidth = (int) (width * ratio);
            viewHeight = (int) (height * ratio);
            setMeasuredDimension(viewWidth, viewHeight);
            Matrix tempMatrix = new Matrix();
            tempMatrix.postScale(ratio, ratio);

            if (scaledBackground != null && !scaledBackground.isRecycled()) {
                scaledBackground.recycle();
                scaledBackground = null;
            }
            System.gc();
            // The scaled bitmap is built from a mutable copy, which leaves backgroundBitmap as it
            // was for later measures.
            scaledBackground = Bitmap.createBitmap(backgroundBitmap.copy(backgroundBitmap.getConfig(), true), 0, 0, backgroundBitmap.getWidth(),
                    backgroundBitmap.getHeight(), tempMatrix, false);
        } else {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }

        contentWidth = viewWidth;
        contentHeight = viewHeight;

        // The layer is always discarded and rebuilt at the new size, losing its pixels; replaying
        // drawnList below restores the shapes.
        if (drawnBitmap != null && !drawnBitmap.isRecycled()) {
            drawCanvas = null;
            drawnBitmap.recycle();
            drawnBitmap = null;
        }

        System.gc();
        // A zero width or height leaves drawnBitmap and drawCanvas null, so the replay draws
        // nothing onto a layer.
        if (viewWidth > 0 && viewHeight > 0) {
            drawnBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(drawnBitmap);
        }

        // drawnList is emptied before the replay because addShape adds each shape to it again;
        // looping over a copy avoids changing the list while it is read.
        ArrayList<PageElement> tempList = new ArrayList<PageElement>(drawnList);
        drawnList.clear();

        for (int i = 0; i < tempList.size(); i++) {
            addShape(tempList.get(i));
        }

        onContentChanged();

        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when the view is disabled, so the view consumes every event it
        // receives.
        if (isEnabled()) {
            if (!pinching) {
                scaleDetector.onTouchEvent(event);
            }

            // While a scale gesture runs, moveEnabled is cleared and events only pan, so strokes
            // stay suppressed until the next ACTION_UP sets moveEnabled back to true.
            if (!scaleDetector.isInProgress()) {
                float x = event.getX();
                float y = event.getY();
                PointF point = new PointF(x, y);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = System.currentTimeMillis();
                        lastPoint.set(point);
                        downPoint.set(lastPoint);

                        // A stroke starts only at scale 1; at any other scale the same gesture
                        // pans the matrix instead.
                        if (moveEnabled && scale == 1 && drawEnabled) {// 当前可以移动
                            startShape(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = point.x - lastPoint.x;
                        float dy = point.y - lastPoint.y;

                        dx = lockAxis(dx, viewWidth, contentWidth * scale);
                        dy = lockAxis(dy, viewHeight, contentHeight * scale);

                        lastPoint.set(point.x, point.y);

                        if (scale == 1) {// 缩放比例为1的话，就取消移动的功能
                            if (moveEnabled && drawEnabled) {
                                extendShape(x, y);
                            }
                        } else if (moveEnabled) {
                            matrix.postTranslate(dx, dy);
                            clampMatrix();
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (moveEnabled && scale == 1 && drawEnabled) {
                            finishShape(x, y);
                        }
                        // A press shorter than 300 ms counts as a click, even if it also drew a
                        // stroke.
                        long duration = System.currentTimeMillis() - downTime;
                        if (duration < 300 && clickListener != null) {
                            clickListener.onClick(this);
                        }
                        moveEnabled = true;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    default:
                        break;
                }
            } else {
                moveEnabled = false;
                dragByEvent(event);
            }
        }
        return true;
    }

    /**
     * requestLayout leads to onMeasure, which rebuilds the fitted background and the drawing layer
     * from this bitmap.
     */
    public void setBackground(Bitmap bgBitmap) {
        backgroundBitmap = bgBitmap;
        requestLayout();
    }

    public void setDrawenable(boolean able) {
        drawEnabled = able;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setPaintColor(int color) {
        strokePaint.setColor(color);
    }

    public void setPaintWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }

    public void setupFile(String folder) throws FileNotFoundException {
        String bgFileStr = folder + "/" + "_background.jpg";
        voicePath = folder + "/" + "_sound.mp3";
        coverPath = folder + "/" + "_cover.jpg";
        String drawFileStr = folder + "/" + "_draw.xml";

        // voicePath and coverPath are already set at this point, even if opening the XML fails;
        // the stream is closed in finally whether parsing succeeds or throws.
        FileInputStream inputStream = new FileInputStream(drawFileStr);
        WeikeManager manager;
        try {
            manager = MicroClassParser.parse(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }

        // Looks up the page whose key equals the manager's current page id; when there is no such
        // page, nothing else is loaded.
        WeikePage currentPage = manager.getPages().get(manager.getPageId());
        if (currentPage != null) {
            PageResources pageContent = currentPage.getWeikePageContent();
            if (pageContent != null) {
                bgFileStr = folder + "/" + pageContent.getBackgroundName();
                voicePath = folder + "/" + pageContent.getSoundName();
            }

            // 设置playLines
            ArrayList playLines = new ArrayList();
            // The lines stored under the page's lineId, or under id 0 when the page has no
            // content, are copied in index order into a new list that replaces playLines; the
            // page's lines must have an entry for that id.
            int lineId = 0;
            if (currentPage.getContent() != null) {
                PageContent contentPage = currentPage.getContent();
                lineId = contentPage.lineId;
            }

            for (int j = 0; j < ((LongSparseArray) currentPage.getLines().get((long) lineId)).size(); j++) {
                Object line = ((LongSparseArray) currentPage.getLines().get((long) lineId)).valueAt(j);
                playLines.add(line);
            }

            Bitmap bmp = BitmapFactory.decodeFile(bgFileStr);
            setupPlayLines(playLines);
            // When the background image cannot be decoded, a blank bitmap of the page's declared
            // size is used instead; without a positive size the background is left unchanged.
            if (bmp == null) {
                if (pageContent != null && pageContent.getWidth() > 0 && pageContent.getHeight() > 0) {
                    setBackground(Bitmap.createBitmap((int) pageContent.getWidth(), (int) pageContent.getHeight(),
                            Bitmap.Config.ARGB_8888));
                }
            } else {
                setBackground(bmp);
            }
        }
    }



    /**
     * 准备好这片微课的线条
     *
     * @param lines
     */
    public void setupPlayLines(ArrayList lines) {
        // Keeps the caller's list itself as the new value; no copy is made.
        this.playLines = lines;
    }
}
