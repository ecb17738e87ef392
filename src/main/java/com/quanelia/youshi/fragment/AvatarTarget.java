/*
 * Picasso load target that keeps the contact-details fragment's avatar view and palette in step
 * with an image load. Before the load starts and when it fails, it shows the fallback resource and
 * takes the palette from the bitmap given at construction.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class AvatarTarget implements Target {

    final ContactDetailsFragment fragment;
    final Bitmap bitmap;
    final int resId;

    AvatarTarget(ContactDetailsFragment fragment, final Bitmap bitmap, final int resId) {
        this.fragment = fragment;
        this.bitmap = bitmap;
        this.resId = resId;
    }

    @Override
    public void onBitmapFailed(Drawable arg0) {
        fragment.applyPalette(bitmap);
        fragment.avatarView.setAvatarImage(resId);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
        // The parameter shadows the field, so both the palette and the avatar use the freshly
        // loaded bitmap, not the constructor's one.
        fragment.applyPalette(bitmap);
        fragment.avatarView.setAvatarImage(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable arg0) {
        fragment.applyPalette(bitmap);
        fragment.avatarView.setAvatarImage(resId);
    }

}
