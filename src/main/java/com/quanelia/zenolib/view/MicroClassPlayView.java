/*
 * Replays loaded strokes over time for playback: drawUpTo walks strokes and their points, drawing
 * every point whose timestamp is at or before the given position, and stops at the first later
 * point. strokeIndex, pointIndex and currentStroke hold where it stopped, so later calls with
 * larger positions continue from there, while seekTo and reset clear them and the canvas to start
 * over. Finished strokes are painted onto the inherited drawCanvas and the one in progress by
 * drawContent. Finger drawing is turned off in the constructor.
 */
package com.quanelia.zenolib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.quanelia.zenolib.microclass.PageElement;
import com.quanelia.zenolib.microclass.ShapeFactory;

import java.io.FileNotFoundException;
import java.util.List;

public class MicroClassPlayView extends BaseMicroClassView
{

    /**
     * Next stroke in playLines to draw; together with pointIndex it marks where drawUpTo resumes.
     */
    private int strokeIndex = 0;
    
    private int pointIndex = 0;
    
    private PageElement currentStroke;
    
    private long duration;
    
    private int position = 0;
    
    public MicroClassPlayView(Context context)
    {
        this(context, null);
    }
    
    public MicroClassPlayView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MicroClassPlayView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.setDrawenable(false);
    }
    
    /**
     * Restarts from the first stroke, so moving backwards redraws everything up to the new
     * position.
     */
    public synchronized void seekTo(int position)
    {
        strokeIndex = 0;
        pointIndex = 0;
        currentStroke = null;
        
        clearCanvas();

        drawUpTo(position);
    }

    @Override
    void drawContent(Canvas canvas)
    {
        if (currentStroke != null)
        {
            canvas.drawPath(currentStroke.path, currentStroke.paint); // draw the stroke
                                                              // in progress
        }
    }

    @Override
    void onContentChanged()
    {
        // Redraws up to the last requested position after the content changes.
        seekTo(position);
    }
    
    public void drawUpTo(int position)
    {
        this.position = position;
        while (strokeIndex < playLines.size() && this.drawCanvas != null)
        {
            PageElement line = (PageElement) playLines.get(strokeIndex);
            // Strokes with one point or none are skipped without drawing.
            if (line.getXs().size() > 1)
            {
                while (pointIndex < line.getXs().size())
                {
                    long currentTime = line.getTimes().get(pointIndex);
                    
                    // The indices are left as they are, so the next call picks up at this point.
                    if(currentTime > position)
                    {
                        return;
                    }
                    // Points and stroke width are scaled by fitScale, the same factor applied to
                    // the background.
                    float xValue = line.getXs().get(pointIndex) * fitScale;
                    float yValue = line.getYs().get(pointIndex) * fitScale;
                    
                    float strokeWidth = line.getPaint().getStrokeWidth() * fitScale;
                    
                    if (pointIndex == 0)
                    {
                        currentStroke = ShapeFactory.create(line.getType());
                        currentStroke.paint.setStrokeWidth(strokeWidth);
                        currentStroke.paint.setColor(line.getPaint().getColor());
                        moveStroke(xValue, yValue);
                    }
                    else if (pointIndex == line.getXs().size() - 1)
                    {
                        finishStroke(xValue, yValue);
                        // Reset before the break so the next stroke starts at its first point;
                        // strokeIndex moves on below.
                        pointIndex = 0;
                        break;
                    }
                    else
                    {
                        lineStroke(xValue, yValue);
                    }

                    pointIndex++;
                }
            }

            strokeIndex++;
        }
    }

    /**
     *  Starts the current stroke at the given point
     */
    protected void moveStroke(float x, float y)
    {
        if (currentStroke != null)
        {
            currentStroke.start(x, y, 0, false);
            this.postInvalidate();
        }
    }
    
    /**
     *  Extends the current stroke to the given point
     */
    protected void lineStroke(float x, float y)
    {
        if (currentStroke != null)
        {
            currentStroke.extend(x, y, 0, false);
            this.postInvalidate();
        }
    }
    
    public void reset()
    {
        position = 0;
        strokeIndex = 0;
        pointIndex = 0;
        currentStroke = null;
        clearCanvas();
    }

    /**
     * Finishes the current stroke and draws it onto the canvas
     */
    protected void finishStroke(float x, float y)
    {
        lineStroke(x, y);
        if (currentStroke != null)
        {
            currentStroke.finish(x, y, 0, false);
            
            // Committed onto drawCanvas and then cleared, so drawContent stops painting it.
            drawCanvas.drawPath(currentStroke.path, currentStroke.paint);
            
            currentStroke.path.reset();
            
            postInvalidate();
        }
    }
    
    public long getDuration()
    {
        return this.duration;
    }
    
    @Override
    public void setupFile(String dir) throws FileNotFoundException
    {
        super.setupFile(dir);
        
        if(playLines.size() > 0)
        {
            List<Long> times = ((PageElement) playLines.get(playLines.size() - 1)).getTimes();
            if(times != null && times.size() > 0)
            {
                // Duration is the last timestamp of the last stroke; it stays 0 when there are no
                // strokes or no times.
                this.duration = times.get(times.size() - 1);
            }
        }
    }
}
