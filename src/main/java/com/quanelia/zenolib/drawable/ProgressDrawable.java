/*
 * Draws a circular progress indicator: a pie-shaped arc for the completed share over a track arc,
 * an inner disc on top, and the percent as centered text. setProgress sets the mode, text and
 * sweep, fitText sizes the text to the current bounds, and draw only reads that cached state.
 * Pressed and enabled states arriving through onStateChange change the inner disc color and the
 * alpha of all four paints.
 */
package com.quanelia.zenolib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quanelia.zenolib.util.ColorUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class ProgressDrawable extends Drawable{
    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    // 1 draws the progress wheel, 2 fills the whole circle with the track color.
    private int mode;

    private final RectF bounds = new RectF();
    private final Rect textBounds = new Rect();

    private final Paint progressPaint;
    private final Paint trackPaint;
    private final Paint innerPaint;
    private final Paint textPaint;

    /**
     * Kept apart from innerPaint's own color so the pressed tint can be derived from it and undone
     * when the press ends.
     */
    private int innerColor;

    /**
     * Cached by fitText and read by draw to center the text without measuring on every frame.
     */
    private float textWidth;
    private float textHeight;

    private String text;

    float progress;

    /**
     * Fraction of a full turn, from 0 to 1, that draw turns into degrees.
     */
    private float sweep;
    private boolean pressed;
    private boolean enabled = true;
    /**
     * Last value given to setProgress; together with mode it lets an unchanged percent be skipped.
     */
    private int percent;

    public ProgressDrawable() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setSubpixelText(true);
        textPaint.setAntiAlias(true);
    }

    //*****************************************************************************************************//
    //******************************************* Private Methods *****************************************//
    //*****************************************************************************************************//
    /** Change the pressed flag and update the inner color. */
    private boolean updatePressed( final boolean pressedFlag) {
        // Check if pressed state changed.
        if (pressedFlag == this.pressed) {
            return false; // Didn't change.

            // Set the pressed state.
        } else {
            // Returning true only on a real change lets onStateChange report whether a redraw is
            // needed.
            this.pressed = pressedFlag;
            // Set the color.
            if (this.pressed) {
                // Use an adjusted color while pressed.
                this.innerPaint.setColor(ColorUtils.
                        contrastAdjust(this.innerColor, 0.15f));

            } else {
                this.innerPaint.setColor(this.innerColor);
            }
            invalidateSelf();
            return true;
        }
    }
    /** Change the enabled flag and update the alpha. */
    private boolean updateEnabled( final boolean enabledFlag) {
        // Check if enabled state changed.
        if (enabledFlag == this.enabled) {
            return false; // Didn't change.

            // Set the enabled state.
        } else {
            this.enabled = enabledFlag;
            if (this.enabled) {
                setAlpha(255);
            } else {
                // Disabled drawing uses 30% alpha: 255 * 0.3 = 76.5, which rounds to 77.
                setAlpha(Math.round(255 * 0.3f));
                reset();
            }
            invalidateSelf();
            return true;
        }
    }
    /** Resize the text based on the current shape size. */
    private void fitText() {
        // Make sure there is something to layout.
        final Rect bounds = getBounds();
        // Without text or with a zero-sized shape there is nothing to fit, and the cached sizes
        // keep their old values.
        if (this.text == null || bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        // Setup the new text size.
        float padding;
        // Short texts get a smaller share of the shape. For a 200 px wide shape, one or two
        // characters may reach round(200 * 0.4785) = 96 px, while longer text may reach round(200
        // * 0.6525) = 131 px.
        if (this.text.length() <= 2) {
            padding = 0.4785f;
        } else {
            padding = 0.65250003f;
        }
        int horizontalSize = Math.round(bounds.width() * padding);
        int verticalSize = Math.round(bounds.height() * padding);

        // Resize the text until it fits.
        float textSize = 4.0f;
        // Grows the size in steps of 2 from 4. The loop stops at the first size whose text bounds
        // reach either limit, so the final size can slightly exceed a limit.
        do {
            this.textPaint.setTextSize(textSize);
            this.textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
            // The size is raised after measuring, so the paint keeps the last measured size, not
            // this incremented one.
            textSize += 2.0f;
        } while (textBounds.width() < horizontalSize && textBounds.height() < verticalSize);

        // Cache the text bounds for drawing.
        this.textWidth = this.textPaint.measureText(this.text);
        // Height comes from the glyph bounds, while width comes from measureText, which is the
        // text advance and can differ from the bounds width.
        this.textHeight = textBounds.height();
    }


    /** Returns the enabled state of this drawable. */
    private boolean isEnabled() {
        return enabled;
    }

    //*****************************************************************************************************//
    //******************************************** Public Methods *****************************************//
    //*****************************************************************************************************//



    public void reset() {

    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidateSelf();
    }
    public void setInnerColor(int color) {
        this.innerColor=color;
        innerPaint.setColor(color);
        invalidateSelf();
    }
    public boolean isAnimating() {
        return false;
    }
    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidateSelf();
    }
    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    //*****************************************************************************************************//
    //******************************************** Drawable Methods ***************************************//
    //*****************************************************************************************************//

    @Override  public void draw(Canvas canvas) {
        // Refreshed on every draw, so the arcs always match the current bounds.
        bounds.set(getBounds());

        // Mode 0, the starting value before any setProgress, draws neither the arcs nor the full
        // track, only the inner disc and any text.
        if (mode == 1) {
            float sweepAngle = 360 * sweep;
            // Angles start at the top (-90 degrees) and run clockwise. At 25%, sweepAngle is 90,
            // so the progress arc covers -90 to 0 and the track fills the remaining 270 degrees
            // from 0.
            canvas.drawArc(bounds, -90 + sweepAngle, 360 - sweepAngle, true, trackPaint);
            canvas.drawArc(bounds, -90, sweepAngle, true, progressPaint);
        } else if (mode == 2) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() * 0.5f, trackPaint);
        }

        // The radius is 0.435 of the height, leaving a ring 0.065 of the height wide. At a height
        // of 100 that is an outer radius of 50 and an inner radius of 43.5, so 6.5 px of arc
        // shows.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() * (0.5f - 0.065f), innerPaint);
        if (text != null) {
            // Passing half the text height below center as the baseline places the measured glyph
            // box roughly centered vertically.
            canvas.drawText(text, bounds.centerX() - (textWidth / 2.0f),
                    bounds.centerY() + (textHeight / 2.0f), textPaint);
        }
    }

    /**
     * Since mode starts at 0, a first call with 0 is not skipped even though percent already
     * defaults to 0.
     */
    public void setProgress( int percent) {
        // If the percent has not changed then skip the update.
        if (mode == 1 && this.percent == percent) {
            return;
        }
        // Stop any current animations.
        if (isAnimating()) {
            reset();
        }
        this.percent = percent;
        // Switching to mode 1 makes draw show the arcs, and from then on repeated equal percents
        // are ignored.
        this.mode = 1;
        // Setup the text used for progress.
        this.text = String.valueOf(percent);
        fitText();
        // Maps 0 to 100 onto 0 to 1; for example 40 gives 0.4, which draw turns into 144 degrees.
        this.progress = percent / 100.0f;
        this.sweep = this.progress;
        invalidateSelf();
        if (isEnabled()) {

        } else {

        }
    }

    /** {@inheritDoc} */
    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** {@inheritDoc} */
    @Override public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected void onBoundsChange( Rect bounds) {
        super.onBoundsChange(bounds);

        // Update the text size.
        if (this.text != null) {
            fitText();
        }
    }

    /** {@inheritDoc} */
    @Override protected boolean onStateChange( int[] state) {
        // Any flag missing from the state array counts as false, so a state set without
        // state_enabled renders as disabled.
        boolean pressed = false;
        boolean enabled = false;
        // Loop through all states.
        for (int value : state) {
            switch (value) {
                case android.R.attr.state_pressed:
                    pressed = true;
                    break;
                // The non-short-circuit | below runs both updates even when the first one reports
                // a change.
                case android.R.attr.state_enabled:
                    enabled = true;
                    break;
            }
        }
        // Set the state for this drawable.
        return updatePressed(pressed) | updateEnabled(enabled);
    }

    /** {@inheritDoc} */
    @Override public void setAlpha(int alpha) {
        // Setting all four paints keeps the arcs, disc and text fading together, and updateEnabled
        // relies on this.
        this.progressPaint.setAlpha(alpha);
        this.trackPaint.setAlpha(alpha);
        this.innerPaint.setAlpha(alpha);
        this.textPaint.setAlpha(alpha);
    }

    /** {@inheritDoc} */
    @Override public void setColorFilter( ColorFilter cf) {
        // The filter goes to each paint, so every part of the drawing is recolored the same way.
        this.progressPaint.setColorFilter(cf);
        this.trackPaint.setColorFilter(cf);
        this.innerPaint.setColorFilter(cf);
        this.textPaint.setColorFilter(cf);
    }
}
