/*
 * Routes the three stages of a Picasso image load into the icon of a MicroClassLayout. The
 * placeholder is shown first, then either the error drawable or the loaded bitmap, and a loaded
 * bitmap is also passed to the layout's palette step.
 */
package com.quanelia.youshi.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BitmapLoadTarget implements Target {

    final MicroClassLayout layout;

    BitmapLoadTarget(MicroClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        layout.icon.setImageDrawable(errorDrawable);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        layout.icon.setImageBitmap(bitmap);
        layout.applyPalette(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        layout.icon.setImageDrawable(placeHolderDrawable);
    }
}
