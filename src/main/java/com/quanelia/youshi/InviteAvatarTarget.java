/*
 * Picasso target that puts the invite avatar into the activity's image view and passes the same
 * bitmap to the activity's colour step. Before loading starts and when loading fails, the
 * placeholder resource is decoded and used instead, so the view and colours always get an image.
 */
package com.quanelia.youshi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

class InviteAvatarTarget implements Target {
    final InviteActivity activity;
    final int placeholderResId;

    InviteAvatarTarget(InviteActivity activity, int placeholderResId) {
        this.activity = activity;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Decoded into a Bitmap because applyColors takes a bitmap, while the view can use the
        // resource id directly.
        activity.applyColors(BitmapFactory.decodeResource(activity.getResources(), placeholderResId));
        activity.avatarView.setImageResource(placeholderResId);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {
        activity.applyColors(bitmap);
        activity.avatarView.setImageBitmap(bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        activity.applyColors(BitmapFactory.decodeResource(activity.getResources(), placeholderResId));
        activity.avatarView.setImageResource(placeholderResId);
    }
}
