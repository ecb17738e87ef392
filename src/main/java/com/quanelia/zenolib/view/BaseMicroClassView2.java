/*
 * Provides an abstract drawing view that shows a background image fitted to its measured size,
 * lets the user draw strokes over it with a finger, and pans a zoomed view by dragging. Finished
 * strokes are painted once into an off-screen cache bitmap and stored with coordinates divided by
 * the view size, so onMeasure can rebuild the background and cache and replay every stored stroke
 * at the new size. Touch input goes to a scale detector first; single-finger drags either extend
 * the current stroke at zoom 1 or move the transform matrix, which onDraw turns into a content
 * rectangle. setupFile loads a page's strokes and background from a directory, and setBackground
 * triggers the relayout that rebuilds everything. Subclasses supply drawOverlay, drawn between
 * background and cache, and refresh, called after each rebuild.
 */
package com.quanelia.zenolib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quanelia.zenolib.microclass.ContentRect;
import com.quanelia.zenolib.microclass.DrawingType;
import com.quanelia.zenolib.microclass.MaskStroke;
import com.quanelia.zenolib.microclass.MicroClassParser;
import com.quanelia.zenolib.microclass.PageElement;
import com.quanelia.zenolib.microclass.PaintFactory;
import com.quanelia.zenolib.microclass.PageResources;
import com.quanelia.zenolib.microclass.ShapeFactory;
import com.quanelia.zenolib.microclass.WeikeManager;
import com.quanelia.zenolib.microclass.WeikePage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public abstract class BaseMicroClassView2 extends View implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Strokes loaded from the page file by setupFile; in this class they are only assigned, for
     * subclasses to use.
     */
    protected ArrayList<PageElement> playLines = new ArrayList<PageElement>();
    
    /**
     * Finished strokes with coordinates as fractions of the measured view size; onMeasure replays
     * them into a fresh cache after every size change.
     */
    protected ArrayList<PageElement> drawnStrokes = new ArrayList<PageElement>();
    
    /**
     * Stroke being drawn by the finger, in view pixels; onDraw paints it live above the cache
     * until endStroke commits it and clears its path.
     */
    protected PageElement currentStroke;
    
    /**
     * Unscaled background set through setBackground; when present it decides the view's size and
     * aspect ratio in onMeasure.
     */
    protected Bitmap sourceBitmap;
    
    /**
     * Copy of sourceBitmap scaled by fitScale, recreated on each measure pass.
     */
    protected Bitmap scaledBackground;
    
    /**
     * Off-screen bitmap of view size holding all committed strokes, so onDraw needs one bitmap
     * draw instead of redrawing every path.
     */
    protected Bitmap cacheBitmap;
    
    protected Canvas cacheCanvas;
    
    protected Paint strokePaint = PaintFactory.getInstance().createPaint();
    
    protected Paint bitmapPaint;
    
    protected ScaleGestureDetector scaleDetector;
    
    /**
     * Pan and zoom transform; clampTranslation keeps its translation within bounds and onDraw
     * reads it through ContentRect.
     */
    protected Matrix transform = new Matrix();
    
    protected PointF lastPoint = new PointF();
    
    protected PointF downPoint = new PointF();
    
    public float minZoom = 1.0f;
    
    public float maxZoom = 5.0f;
    
    private boolean drawEnabled = true;

    protected DrawingType drawingType = DrawingType.HANDRAWLINE;

    protected boolean gestureDisabled = false;

    /**
     * Current zoom factor; finger drawing happens only while it is exactly 1, and panning only
     * while it is not.
     */
    protected float zoom = 1.0f;

    /**
     * Ratio from source bitmap pixels to view pixels, computed in onMeasure; stays 1 when there is
     * no background.
     */
    protected float fitScale = 1.0f;

    protected float[] matrixValues;

    protected int viewWidth;

    protected int viewHeight;

    protected float scaledWidth;

    protected float scaledHeight;

    /**
     * Cleared while a scale gesture runs and set again on the next ACTION_UP, so fingers left over
     * from pinching neither pan nor draw.
     */
    protected boolean translating = true;

    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a longer touch.
     */
    private long downTime = 0;

    /**
     * Receives taps in place of the default View click handling, see setOnClickListener.
     */
    private View.OnClickListener clickListener;

    private String voicePath;

    private String coverPath;
    
    public BaseMicroClassView2(Context context)
    {
        this(context, null);
    }
    
    public BaseMicroClassView2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public BaseMicroClassView2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the shift needed to bring a translation back into its allowed range, or 0 when it is
     * already inside. Content larger than the view may range from viewSize - contentSize to 0;
     * smaller content from 0 to viewSize - contentSize. For example with view 800 and content
     * 1600, an offset of 100 gives -100 and an offset of -900 gives 100, each landing on the
     * nearest edge.
     */
    static float clampOffset(float offset, float viewSize, float contentSize)
    {
        float minOffset;
        float maxOffset;
        float overScroll = 0;

        if (contentSize <= viewSize)
        {
            minOffset = 0;
            maxOffset = viewSize - contentSize;
        }
        else
        {
            minOffset = viewSize - contentSize;
            maxOffset = 0;
        }

        if (offset < minOffset)
        {

            overScroll = -offset + minOffset;
        }
        else if (offset > maxOffset)
        {
            overScroll = -offset + maxOffset;
        }
        
        return overScroll;
    }

    /**
     * Runs while a scale gesture is in progress. The touch point is used in view pixels, the
     * same as lastPoint. Only ACTION_MOVE does
     * anything.
     */
    private void handleMove(MotionEvent event)
    {
        PointF point;
        float actionX = event.getX();
        float actionY = event.getY();
        point = new PointF(actionX, actionY);

        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                float dx = point.x - lastPoint.x;
                float dy = point.y - lastPoint.y;
                dx = limitPan(dx, viewWidth, scaledWidth * zoom);
                dy = limitPan(dy, viewHeight, scaledHeight * zoom);
                lastPoint.set(point.x, point.y);
                // A scale gesture only moves the content when it is zoomed; the view is redrawn
                // either way.
                if (zoom != 1.0f)
                {
                    transform.postTranslate(dx, dy);
                    clampTranslation();                    
                }

                invalidate();
                break;
        }
        
    }

    /**
     * Limit the translation delta so that content which fits into the view
     * cannot be dragged.
     * 
     * @param delta
     *            proposed translation delta in pixels
     * @param viewSize
     *            view size in pixels
     * @param contentSize
     *            content size in pixels
     * @return revised translation delta in pixels, zero if translation is not
     *         allowed
     */
    static float limitPan(float delta, float viewSize, float contentSize)
    {
        if (contentSize <= viewSize)
        {
            return 0;
        }
        else
        {
            return delta;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow so the layout listener is registered
        // only while the view is attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The canvas is moved to the content rectangle's corner and scaled by its size over the
        // view size, so everything below is drawn in unzoomed view pixels; a rectangle 1600 wide
        // over an 800 wide view gives scaleX 2.
        ContentRect rect = ContentRect.fromMatrix(transform, viewWidth, viewHeight);
        canvas.save();
        canvas.translate(rect.getLeft(), rect.getTop());
        float scaleX = (rect.getRight() - rect.getLeft()) / viewWidth;
        float scaleY = (rect.getBottom() - rect.getTop()) / viewHeight;
        canvas.scale(scaleX, scaleY);
        // The draw order sets the stacking: background, subclass overlay, committed strokes, then
        // the live stroke on top.
        if (scaledBackground != null)
        {
            canvas.drawBitmap(scaledBackground, 0, 0, bitmapPaint); // background
        }
        this.drawOverlay(canvas);
        if (cacheBitmap != null)
        {
            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint); // draw the
                                                               // cache
                                                               // bitmap on the
                                                               // canvas
        }

        if (currentStroke != null)
        {
            canvas.drawPath(currentStroke.path, currentStroke.paint); // draw the path
                                                         // on the canvas
                                                         // when finger moves
        }
        canvas.restore();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The background is fitted inside the measured area keeping its aspect ratio; a 1000x500
        // bitmap in 800x800 gives scale min(0.8, 1.6) = 0.8, so the view becomes 800x400.
        if (sourceBitmap != null)
        {
            int applyWidth = sourceBitmap.getWidth();
            int applyHeight = sourceBitmap.getHeight();
            float scale = Math.min((float)this.getMeasuredWidth() / applyWidth, (float)this.getMeasuredHeight() / applyHeight);
            fitScale = scale;
            viewWidth = (int) (applyWidth * scale);
            viewHeight = (int) (applyHeight * scale);
            this.setMeasuredDimension(viewWidth, viewHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The previous scaled copy is recycled before a new one is made, since every measure
            // pass creates one.
            if (scaledBackground != null && !scaledBackground.isRecycled())
            {
                scaledBackground.recycle();
                scaledBackground = null;
            }
            System.gc();
            scaledBackground = Bitmap.createBitmap(sourceBitmap.copy(sourceBitmap.getConfig(), true), 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
        }
        else
        {
            // Without a background the view keeps whatever size the parent measured.
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
        }
        
        scaledWidth = viewWidth;
        scaledHeight = viewHeight;
        
        // Recreating the cache at the new size erases every committed stroke; they are redrawn
        // from drawnStrokes below.
        if (cacheBitmap != null && !cacheBitmap.isRecycled())
        {
            cacheCanvas = null;
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        
        System.gc();
        // A zero size, as before the first real layout, leaves cacheBitmap and cacheCanvas null.
        if (viewWidth > 0 && viewHeight > 0)
        {
            cacheBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        
        // replayStroke appends to drawnStrokes, so the list is copied and cleared first to keep
        // each stroke only once.
        ArrayList<PageElement> tempLines = new ArrayList<PageElement>(drawnStrokes);
        drawnStrokes.clear();
        for (int i = 0; i < tempLines.size(); i++)
        {
            replayStroke(tempLines.get(i));
        }

        // refresh lets the subclass rebuild its own state after the cache has been recreated.
        this.refresh();
        this.postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A disabled view still consumes every event, so views underneath receive none.
        if (!this.isEnabled())
        {
            return true;
        }
        
        // The scale detector sees every event unless gestures are off; its isInProgress then
        // decides between pinch handling and single-finger handling.
        if (!gestureDisabled)
            scaleDetector.onTouchEvent(event);
        
        if (!scaleDetector.isInProgress())
        {
            float x = event.getX();
            float y = event.getY();
            PointF point = new PointF(x, y);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    
                    
                    // save the current time to check drag and click
                    downTime = System.currentTimeMillis();
                    
                    // downPoint keeps the touch-down position while lastPoint follows each move.
                    lastPoint.set(point);
                    downPoint.set(lastPoint);

                    // A stroke starts only when unzoomed, drawing is enabled and no scale gesture
                    // has run since the last release.
                    if(translating && zoom == 1 && drawEnabled)
                    {
                        startStroke(x, y);
                    }
                    break;
                    
                case MotionEvent.ACTION_MOVE:
                    float dx = point.x - lastPoint.x;
                    float dy = point.y - lastPoint.y;
                    
                    // A pan delta is zeroed on any axis where the zoomed content still fits inside
                    // the view.
                    dx = limitPan(dx, viewWidth, scaledWidth * zoom);
                    dy = limitPan(dy, viewHeight, scaledHeight* zoom);
                    
                    lastPoint.set(point.x, point.y);
                    
                    // zoomed
                    if (zoom != 1 && translating)
                    {
                        // Zoomed drags move the transform and then re-clamp it so the content
                        // edges stay in bounds.
                        transform.postTranslate(dx, dy);
                        clampTranslation();
                        
                        invalidate();
                    }
                    else if(translating && zoom == 1 && drawEnabled)
                    {
                        extendStroke(x, y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    
                    if(translating && zoom == 1 && drawEnabled)
                    {
                        endStroke(x, y);
                    }
                    
                    // A release within 300 ms of the touch-down counts as a click, however far the
                    // finger moved.
                    long time = System.currentTimeMillis() - downTime;
                    if (time < 300)
                    {
                        if (clickListener != null)
                        {
                            clickListener.onClick(this);
                        }
                    }
                    
                    // Re-arms drawing and panning once a release arrives outside a scale gesture.
                    translating = true;
                    
                    break;

                default:
                    break;
            }
        }
        else
        {
            // stop translating while a scale gesture is in progress
            translating = false;
            handleMove(event);
        }
        
        return true;
    }
    
    public void setBackground(Bitmap bitmap)
    {
        // Only stores the bitmap; the scaled copy, the view size and the cache are built in the
        // onMeasure pass that requestLayout schedules.
        this.sourceBitmap = bitmap;
        this.requestLayout();
    }

    protected void startStroke(float x, float y)
    {
        
        // A new element of the current drawing type replaces any previous currentStroke.
        currentStroke = ShapeFactory.create(drawingType);
        // The stroke takes the pen colour and width set through setPaintColor and setPaintWidth.
        currentStroke.paint.setColor(strokePaint.getColor());
        currentStroke.paint.setStrokeWidth(strokePaint.getStrokeWidth());
        // Points drawn live are given time 0.
        currentStroke.start(x, y, 0, false);
        
        this.postInvalidate();
    }
    
    abstract void drawOverlay(Canvas canvas);
        
    abstract void refresh();
    
    public void replayStroke(PageElement line)
    {
        // The copy is stored before the visibility check, so hidden mask strokes stay in the list
        // and are replayed on the next measure although nothing is drawn now.
        drawnStrokes.add(PageElement.copyOf(line));
        
        if(line.getType() == DrawingType.MASK && !((MaskStroke)line).isVisible()) return;
        
        // Stored coordinates are fractions of the view size; x 0.5 in a view measured 1000 wide
        // becomes 500.
        int pointCount = line.getXs().size();

        for (int i = 0; i < pointCount; i++)
        {
            long pointTime = line.getTimes().get(i);
            float xvalue = line.getXs().get(i);
            float yvalue = line.getYs().get(i);
            
            xvalue = getMeasuredWidth() * xvalue;
            yvalue = getMeasuredHeight() * yvalue;
            
            // The passed-in line itself is rebuilt point by point, but only its last point paints
            // it into the cache; a line with a single point is started and never painted.
            if (i == 0)
            {
                line.start(xvalue, yvalue, pointTime, false);
                
                this.postInvalidate();
            }
            else if (i == line.getXs().size() - 1)
            {
                line.finish(xvalue, yvalue, pointTime, false);
                
                if (cacheCanvas != null)
                {
                    cacheCanvas.drawPath(line.getPath(), line.getPaint()); // draw
                                                              // on
                                                              // the
                                                              // cacheCanvas

                    this.postInvalidate();
                }
            }
            else
            {
                line.extend(xvalue, yvalue, pointTime, false);
                
                this.postInvalidate();
            }
        }
        
        this.postInvalidate();
    }

    void clampTranslation()
    {
        transform.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        // The zoomed content size is the fitted size times zoom, so the allowed translation range
        // widens as zoom grows.
        float tx = clampOffset(x, viewWidth, scaledWidth * zoom);
        float ty = clampOffset(y, viewHeight, scaledHeight * zoom);
        if (tx != 0 || ty != 0)
        {
            transform.postTranslate(tx, ty);
        }
    }

    /**
     *  The middle transaction in the moving gesture: extend the current stroke
     */
    protected void extendStroke(float x, float y)
    {
        currentStroke.extend(x, y, 0, false);

        this.postInvalidate();
    }
    
    
    /**
     * handle action up event
     */
    protected void endStroke(float x, float y) // transactions for the action up gesture
    {
        // Nothing is committed while the path is empty; the stroke is then left unchanged.
        if(!currentStroke.getPath().isEmpty())
        {
            // The release point is added before painting so the stroke ends where the finger
            // lifted.
            extendStroke(x, y);
            
            cacheCanvas.drawPath(currentStroke.path, currentStroke.paint);
            PageElement line = PageElement.copyOf(currentStroke);
            // The stored copy is divided by the view size so replayStroke can map it back at any
            // size; a point at x 400 in an 800 wide view is kept as 0.5.
            line.scale(1f / this.getMeasuredWidth(), 1f / this.getMeasuredHeight());
            drawnStrokes.add(line);
            // Clearing the live path keeps onDraw from painting it a second time over the cache.
            currentStroke.path.reset();
            
            this.postInvalidate();
        }
    }

    /**
     * Returns the internal list itself, so changes made by the caller are replayed on the next
     * measure.
     */
    public ArrayList<PageElement> getAlreadydrawnList()
    {
        return drawnStrokes;
    }

    public String getVoicePath()
    {
        return this.voicePath;
    }

    /**
     * Affects finger drawing only; panning and tap detection keep working.
     */
    public void setDrawenable(boolean drawable)
    {
        drawEnabled = drawable;
    }

    /**
     * override the setOnClickListener method to know if it's a drag or a click
     * 
     * @param listener
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // Taps are reported by the timing check in onTouchEvent rather than by the base View.
        clickListener = listener;
    }
    
    /**
     * set the paint's color
     * 
     * @param color
     */
    public void setPaintColor(int color) {
        // Existing strokes keep their colour; startStroke copies this value into each new stroke.
        strokePaint.setColor(color);
    }

    /**
     * set the paint's width
     * 
     */
    public void setPaintWidth(float width) {
        strokePaint.setStrokeWidth(width);
    }
    
    public void setupFile(String dir) throws FileNotFoundException
    {
        // Fixed file names are the defaults; the page's content entry, when present, replaces the
        // background and sound names.
        String backgroundPath = dir + "/_background.jpg";
        voicePath = dir + "/_sound.mp3";
        coverPath = dir + "/_cover.jpg";
        String xmlPath = dir + "/_draw.xml";
        // A missing drawing XML ends setup here with FileNotFoundException, after the default
        // paths have been set.
        FileInputStream xmlStream = new FileInputStream(xmlPath);
        WeikeManager weikeManager;
        try
        {
            weikeManager = MicroClassParser.parse(xmlStream);
        }
        finally
        {
            // The stream is closed whether or not parsing throws; a parse exception still
            // propagates to the caller.
            try
            {
                xmlStream.close();
            }
            catch (IOException e)
            {
                // nothing more can be done if closing fails
            }
        }
        // The page is looked up by the manager's current page id; when none is found, only the
        // default paths have changed.
        WeikePage weikePage = (WeikePage) weikeManager.getPages().get(weikeManager.getPageId());
        if (weikePage != null)
        {
            PageResources wpc = weikePage.getWeikePageContent();
            if (wpc != null)
            {
                backgroundPath = dir + "/" + wpc.getBackgroundName();
                voicePath = dir + "/" + wpc.getSoundName();
            }
            // get stroke
            ArrayList<PageElement> lines = new ArrayList<PageElement>();
            // Strokes are grouped by line id; id 0 is used when the page has no content entry.
            int pageContentID = 0;
            if (weikePage.getContent() != null)
            {
                pageContentID = weikePage.getContent().lineId;
            }
            // Values are taken in the sparse array's ascending key order.
            for (int j = 0; j < ((LongSparseArray) weikePage.getLines().get((long) pageContentID)).size(); j++)
            {
                lines.add((PageElement) ((LongSparseArray) weikePage.getLines().get((long) pageContentID)).valueAt(j));
            }
            // If decoding fails, a transparent bitmap of the page's width and height is used
            // instead; with no usable size the current background stays.
            Bitmap bitmap = BitmapFactory.decodeFile(backgroundPath);
            setupPlayLines(lines);
            if (bitmap == null)
            {
                if (wpc != null && wpc.getWidth() > 0 && wpc.getHeight() > 0)
                {
                    bitmap = Bitmap.createBitmap((int)wpc.getWidth(), (int)wpc.getHeight(), Bitmap.Config.ARGB_8888);
                    this.setBackground(bitmap);
                }			
            }
            else
            {
                this.setBackground(bitmap);
            }
        }
    }

    public void setupPlayLines(ArrayList<PageElement> strokes)
    {
        // Keeps the caller's list, not a copy.
        this.playLines = strokes;
    }
}
