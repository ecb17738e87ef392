/*
 * Layout that plays an expanding ripple. It adds rippleCount RippleView circles of one size,
 * centered in itself, and gives each three endlessly restarting animators that scale it from 1 to
 * scale on both axes and fade it from 0.8 to transparent over duration. Start delays are staggered
 * evenly across one cycle, so the ripples follow one another. All attributes are read in init,
 * which only the constructors taking attributes call. startRipple shows the circles and starts the
 * set, stopRipple ends it, and running keeps either from repeating.
 */
package com.quanelia.youshi.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.velbetor.youshi.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {

    /**
     * Defaults apply when an attribute is absent: six ripples, 3000 ms per cycle, scaling to six
     * times the start size, and fill style 0.
     */
    private final static int DEFAULT_RIPPLE_COUNT = 6;
    private final static int DEFAULT_DURATION_TIME = 3000;
    private final static float DEFAULT_SCALE = 6.0f;
    private final static int DEFAULT_FILL_TYPE = 0;
    float strokeWidth;
    private int rippleColor;
    private float radius;
    private int duration;
    private int rippleCount;
    private int delay;
    private float scale;
    private int style;
    Paint paint;
    private boolean running = false;
    private ArrayList animators;
    private AnimatorSet animatorSet;
    private ArrayList<RippleView> ripples = new ArrayList<>();
    private LayoutParams layoutParams;

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // The layout editor gets no ripples; outside the editor, a view without attributes is
        // rejected.
        if (isInEditMode())
            return;

        if (null == attrs) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }

        // Attributes are read by position in the RippleBackground styleable, in this order: color,
        // stroke width, radius, duration, ripple count, scale and style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        rippleColor = typedArray.getColor(0, getResources().getColor(R.color.dark_gray));
        strokeWidth = typedArray.getDimension(1, 0);
        radius = typedArray.getDimension(2, 0);
        duration = typedArray.getInt(3, DEFAULT_DURATION_TIME);
        rippleCount = typedArray.getInt(4, DEFAULT_RIPPLE_COUNT);
        scale = typedArray.getFloat(5, DEFAULT_SCALE);
        style = typedArray.getInt(6, DEFAULT_FILL_TYPE);
        typedArray.recycle();

        // Example with the defaults: 3000 / 6 = 500 ms, so ripples 0 to 5 start at 0, 500, … 2500
        // ms, spread over one cycle.
        delay = duration / rippleCount;

        paint = new Paint();
        paint.setAntiAlias(true);
        // Fill style zeroes strokeWidth so it does not enlarge the circles; any other style draws
        // a stroke of that width.
        if (style == DEFAULT_FILL_TYPE) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else
            paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rippleColor);

        // Each ripple is a square of side 2 × (radius + strokeWidth), truncated to int; for
        // example, radius 40 and stroke 4 give 88 px.
        layoutParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animators = new ArrayList<Animator>();

        for (int i = 0; i < rippleCount; i++) {
            RippleView rippleView = new RippleView(this, getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);

            // The names "ScaleX", "ScaleY" and "Alpha" resolve to the view's setScaleX, setScaleY
            // and setAlpha. RESTART jumps back to scale 1 and alpha 0.8 at the start of each
            // cycle.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.0f, scale);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(i * delay);
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);

            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.0f, scale);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * delay);
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 0.8f, 0f);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * delay);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);
        }
        // The set holds three animators per ripple, 18 with the defaults, all started together;
        // the staggering comes from each animator's own start delay.
        animatorSet.playTogether(animators);
    }

    public void startRipple() {
        if (!isRippling()) {
            for (RippleView rippleView : ripples)
                rippleView.setVisibility(View.VISIBLE);
            // The ripples are made visible before the set starts; stopping ends the animators but
            // does not change visibility.
            animatorSet.start();
            running = true;
        }
    }

    public void stopRipple() {
        if (isRippling()) {
            animatorSet.end();
            running = false;
        }
    }

    public boolean isRippling() {
        return running;
    }
}
