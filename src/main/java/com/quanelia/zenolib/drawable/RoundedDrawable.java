package com.quanelia.zenolib.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView.ScaleType;

import com.quanelia.zenolib.drawable.RoundedImageView.ArrowLocation;

/**
 * Draws a bitmap clipped to a rounded rectangle or an oval, with an optional border and an optional
 * arrow on the left or right edge, as arrowLocation says (a chat bubble: the arrow is arrowWidth
 * wide, arrowHeight high, its top arrowOffset below the top). NONE draws no arrow and leaves no gap.
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint;
    private final Paint borderPaint;
    private final BitmapShader shader;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF bitmapRect;
    private final RectF drawableRect = new RectF();
    private final RectF bounds = new RectF();
    private final RectF borderRect = new RectF();
    private float cornerRadius = 0;
    private int borderWidth = 0;
    private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
    private boolean oval = false;
    private int arrowWidth = 0;
    private int arrowHeight = 0;
    private int arrowOffset = 0;
    private ArrowLocation arrowLocation = ArrowLocation.LEFT;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public RoundedDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setShader(shader);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColors.getDefaultColor());
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap, Context context) {
        return bitmap == null ? null : new RoundedDrawable(bitmap);
    }

    /**
     * Wraps a drawable: a bitmap one uses its bitmap, other drawables are drawn into a bitmap, the
     * layers of a LayerDrawable are wrapped one by one. null stays null.
     */
    public static Drawable fromDrawable(Drawable drawable, Context context) {
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            int[] ids = new int[ld.getNumberOfLayers()];
            for (int i = 0; i < ld.getNumberOfLayers(); i++) {
                ids[i] = ld.getId(i);
                ld.setId(i, i);
                ld.setDrawableByLayerId(i, fromDrawable(ld.getDrawable(i), context));
            }
            for (int i = 0; i < ids.length; i++) {
                ld.setId(i, ids[i]);
            }
            return ld;
        }
        Bitmap bm = drawableToBitmap(drawable);
        return bm == null ? drawable : new RoundedDrawable(bm);
    }

    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // a colour or shape without size: one pixel, stretched
            width = height = 1;
        }
        try {
            Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bm;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        bounds.set(b);
        updateShaderMatrix();
    }

    private void updateShaderMatrix() {
        float half = borderWidth / 2f;
        RectF content = new RectF(bounds.left + (arrowLocation == ArrowLocation.LEFT ? arrowWidth : 0), bounds.top,
                bounds.right - (arrowLocation == ArrowLocation.RIGHT ? arrowWidth : 0), bounds.bottom);
        shaderMatrix.reset();
        switch (scaleType) {
            case CENTER:
                drawableRect.set(content);
                shaderMatrix.setTranslate((int) ((content.width() - bitmapRect.width()) / 2 + content.left + 0.5f),
                        (int) ((content.height() - bitmapRect.height()) / 2 + content.top + 0.5f));
                break;
            case CENTER_CROP: {
                drawableRect.set(content);
                float scale = Math.max(content.width() / bitmapRect.width(), content.height() / bitmapRect.height());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(content.left + (content.width() - bitmapRect.width() * scale) / 2,
                        content.top + (content.height() - bitmapRect.height() * scale) / 2);
                break;
            }
            case FIT_XY:
            case MATRIX:
                drawableRect.set(content);
                shaderMatrix.setRectToRect(bitmapRect, content, Matrix.ScaleToFit.FILL);
                break;
            default: {
                Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                if (scaleType == ScaleType.CENTER_INSIDE && bitmapRect.width() <= content.width()
                        && bitmapRect.height() <= content.height()) {
                    fit = Matrix.ScaleToFit.CENTER;
                    shaderMatrix.setTranslate(content.left + (content.width() - bitmapRect.width()) / 2,
                            content.top + (content.height() - bitmapRect.height()) / 2);
                } else {
                    shaderMatrix.setRectToRect(bitmapRect, content, fit);
                }
                shaderMatrix.mapRect(drawableRect, bitmapRect);
                break;
            }
        }
        borderRect.set(drawableRect);
        borderRect.inset(half, half);
        shader.setLocalMatrix(shaderMatrix);
    }

    private Path shapePath(RectF rect) {
        Path path = new Path();
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        if (arrowLocation != ArrowLocation.NONE && arrowWidth > 0 && arrowHeight > 0) {
            Path arrow = new Path();
            float top = rect.top + arrowOffset;
            boolean left = arrowLocation == ArrowLocation.LEFT;
            arrow.moveTo(left ? rect.left + 1 : rect.right - 1, top);
            arrow.lineTo(left ? rect.left - arrowWidth : rect.right + arrowWidth, top + arrowHeight / 2f);
            arrow.lineTo(left ? rect.left + 1 : rect.right - 1, top + arrowHeight);
            arrow.close();
            path.addPath(arrow);
        }
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(shapePath(drawableRect), bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawPath(shapePath(borderRect), borderPaint);
        }
    }

    @Override
    public boolean isStateful() {
        return borderColors.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int newColor = borderColors.getColorForState(state, 0);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        }
        return super.onStateChange(state);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        bitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth() + (arrowLocation == ArrowLocation.NONE ? 0 : arrowWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    public RoundedDrawable setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateShaderMatrix();
        }
        return this;
    }

    public RoundedDrawable setCornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public RoundedDrawable setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        updateShaderMatrix();
        return this;
    }

    public RoundedDrawable setBorderColors(ColorStateList colors) {
        borderColors = colors != null ? colors : ColorStateList.valueOf(0);
        borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
        return this;
    }

    public RoundedDrawable setOval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public RoundedDrawable setArrowWidth(int width) {
        arrowWidth = width;
        updateShaderMatrix();
        return this;
    }

    public RoundedDrawable setArrowHeight(int height) {
        arrowHeight = height;
        return this;
    }

    public RoundedDrawable setArrowOffset(int offset) {
        arrowOffset = offset;
        return this;
    }

    public RoundedDrawable setArrowLocation(ArrowLocation location) {
        arrowLocation = location;
        updateShaderMatrix();
        return this;
    }
}
