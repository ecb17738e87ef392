package com.quanelia.zenolib.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.quanelia.zenolib.util.ColorUtils;
import com.quanelia.zenolib.util.DensityUtil;

/**
 * A chat bubble drawable with a pointer on the receiving or sending side. The bubble is filled
 * with a color or, when set, with a Bitmap scaled to a fixed width.
 */
public class ChatItemDrawable extends Drawable {
    /**
     * RECEIVE draws the pointer on the left edge and SEND on the right edge; either way the
     * pointer takes 12dp of the width.
     */
    public enum ITEM_FLAS {RECEIVE,SEND};

    private final Paint paint;
    private final RectF rect;

    /**
     * Base color for the unpressed state. Only setColor stores it, and the paint goes back to it
     * when a press ends.
     */
    private int color;
    private boolean pressed;
    private ITEM_FLAS itemType=ITEM_FLAS.RECEIVE;
    private final Context context;
    /** Create a new chat item drawable. */
    public ChatItemDrawable(final int color,Context context) {

        this.context=context;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        this.rect = new RectF();
    }
    /** Create a new chat item drawable. */
    public static ChatItemDrawable create(final int color,Context context) {
        return new ChatItemDrawable(color,context);
    }

    //*****************************************************************************************************//
    //******************************************* Private Methods *****************************************//
    //*****************************************************************************************************//


    /** Change the pressed flag and update the paint color. */
    private boolean updatePressed(final boolean pressedFlag) {
        // Check if pressed state changed.
        if (pressedFlag == this.pressed) {
            return false; // Didn't change.

            // Set the pressed state.
        } else {
            this.pressed = pressedFlag;
            // Set the color.
            if (this.pressed) {
                // Use an adjusted color while pressed.
                this.paint.setColor(ColorUtils.contrastAdjust(this.color, 0.15f));

            } else {
                this.paint.setColor(this.color);
            }
            invalidateSelf();
            return true;
        }
    }

    //*****************************************************************************************************//
    //******************************************** Public Methods *****************************************//
    //*****************************************************************************************************//

    public RectF getRect(){
        return this.rect;
    }

    /** Set the color to paint the bubble. */
    public void setColor(final int color) {
        this.color = color;
        this.paint.setColor(color);
        // Clear the shader.
        setBitmap((Bitmap) null);
        invalidateSelf();
    }

    /** Set the Bitmap to paint into the shape. */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap!=null){
            // Scale to a width of 350, and if the result is lower than 200 scale it up and crop the width.
            float scale=(float)350/bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale,scale);
            Bitmap result=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,false);
            if(result.getHeight()<200){
                scale=(float)200/result.getHeight();
                matrix.reset();
                matrix.postScale(scale,scale);
                Bitmap source=result;
                result=Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(),matrix,false);
                matrix.reset();
                result=Bitmap.createBitmap(result,(result.getWidth()-350)/2,0,350,result.getHeight(),matrix,false);
            }
            float width = result.getWidth();
            float height = result.getHeight();
            // With a bitmap, rect takes the image size rather than the bounds, so the bubble is
            // drawn at the image size. A later onBoundsChange replaces it with the bounds again.
            this.rect.set(0, 0, width, height);
            // Convert the Bitmap into a shader.
            final BitmapShader shader = new BitmapShader(
                    result, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            this.paint.setShader(shader);
        }else{
            this.paint.setShader(null);
            // Without a bitmap the bubble goes back to filling the bounds.
            rect.set(getBounds());
        }

        invalidateSelf();
    }

    public void setItemType(ITEM_FLAS itemType){
        this.itemType=itemType;
        invalidateSelf();
    }
    //*****************************************************************************************************//
    //******************************************** Drawable Methods ***************************************//
    //*****************************************************************************************************//


    @Override
    public void draw(Canvas canvas) {
        // Pointer triangle on the side matching the item type.
        final Path path = new Path();

        // The pointer tip sits 18dp from the top, with its base from 10dp to 26dp. The corner
        // radius of 18 is in pixels, not dp.
        switch (itemType){
            case RECEIVE:
                path.moveTo(0,DensityUtil.dpToPx(context,18));
                path.lineTo(DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,10));
                path.lineTo(DensityUtil.dpToPx(context,12),DensityUtil.dpToPx(context,26));
                // The body starts 12dp in from the left so that the pointer fills the gap.
                RectF rectF=new RectF(rect.left+DensityUtil.dpToPx(context,12),rect.top,rect.right,rect.bottom);
                canvas.drawRoundRect(rectF, 18, 18, this.paint);
                canvas.drawPath(path, this.paint);
                break;
            case SEND:
                // The pointer base starts half a pixel inside the body's right edge, so the two
                // shapes overlap and no seam shows.
                path.moveTo(rect.right-DensityUtil.dpToPx(context,12)-(float)0.5,DensityUtil.dpToPx(context,10));
                path.lineTo(rect.right,DensityUtil.dpToPx(context,18));
                path.lineTo(rect.right-DensityUtil.dpToPx(context,12)-(float)0.5,DensityUtil.dpToPx(context,26));
                rectF=new RectF(0,0,rect.right-DensityUtil.dpToPx(context,12),rect.bottom);
                canvas.drawRoundRect(rectF, 18, 18, this.paint);
                canvas.drawPath(path, this.paint);
                break;
        }



    }

    /** {@inheritDoc} */
    @Override
    public int getOpacity() {
        // Corners and the area around the pointer stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /** {@inheritDoc} */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Replaces any bitmap-sized rect set by setBitmap.
        this.rect.set(bounds);

    }
    /** {@inheritDoc} */
    @Override protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        // Loop through all states.
        for (int value : state) {
            switch (value) {
                case android.R.attr.state_pressed:
                    pressed = true;
                    break;
            }
        }
        // Set the state for this drawable.
        return updatePressed(pressed);
    }

    /** {@inheritDoc} */
    @Override
    public void setAlpha(int alpha) {
        // Skips the redraw when alpha is unchanged.
        if (this.paint.getAlpha() != alpha) {
            this.paint.setAlpha(alpha);
            invalidateSelf();
        }
    }
    /** {@inheritDoc} */
    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
        invalidateSelf();
    }
    /** {@inheritDoc} */
    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        this.paint.setColorFilter(new PorterDuffColorFilter(color,mode));
        invalidateSelf();
    }
}
