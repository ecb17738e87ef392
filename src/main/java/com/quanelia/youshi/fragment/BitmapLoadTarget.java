/*
 * Receives Picasso's image callbacks and passes a bitmap to the owning ChatFragment's
 * applyAvatarTheme: the loaded bitmap on success, the fragment's defaultAvatar on failure, and its
 * current avatarBitmap while the load is pending.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BitmapLoadTarget implements Target {

    final ChatFragment owner;

    BitmapLoadTarget(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        owner.applyAvatarTheme(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        owner.applyAvatarTheme(owner.defaultAvatar);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        owner.applyAvatarTheme(owner.avatarBitmap);
    }
}
