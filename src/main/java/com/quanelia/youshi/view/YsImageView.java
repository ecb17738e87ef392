package com.quanelia.youshi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * ImageView that loads through Picasso for an ImageLoadRequest, whose key is the image URL. The
 * target is held here, because Picasso keeps targets only weakly.
 */
public class YsImageView extends ImageView {

    ImageLoadRequest imageRequest;

    private final Target target = new YsImageTarget(this);

    public YsImageView(Context context) {
        super(context);
    }

    public YsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the request's image unless the same request is already loaded; a force-load request
     * always loads again.
     */
    public void load(ImageLoadRequest request) {
        if (request.equals(imageRequest) && imageRequest.isCompleted() && !request.isForceLoad())
            return;
        Picasso.with(getContext()).cancelRequest(target);
        imageRequest = request;
        request.markStarted();
        Picasso.with(getContext()).load(request.getKey()).into(target);
    }

    void setLoadedBitmap(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
    }

    void setImageDrawableImpl(Drawable drawable) {
        setImageDrawable(drawable);
    }
}
