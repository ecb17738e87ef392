package com.quanelia.youshi.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A Picasso Target that forwards one load into a YsImageView. The placeholder is shown before the
 * load, and the bitmap goes to the view on success. On success or failure, the view's current
 * imageRequest has its listener notified and is marked completed.
 */
class YsImageTarget implements Target {
    final YsImageView view;


    YsImageTarget(YsImageView view) {
        this.view = view;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // The view may have no request, and then a failure has nobody to tell.
        if (view.imageRequest != null) {
            if (view.imageRequest.listener != null) {
                view.imageRequest.listener.onImageFailed(view);
            }
            view.imageRequest.markCompleted();
        }
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap goes to the view even when it has no request.
        view.setLoadedBitmap(bitmap, from);
        if (view.imageRequest != null) {
            if (view.imageRequest.listener != null) {
                view.imageRequest.listener.onImageLoaded(view, bitmap);
            }
            view.imageRequest.markCompleted();
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Shows the placeholder only when there is no request or the request forces a load.
        if (view.imageRequest == null || view.imageRequest.isForceLoad()) {
            view.setImageDrawableImpl(placeHolderDrawable);
        }
    }

}
