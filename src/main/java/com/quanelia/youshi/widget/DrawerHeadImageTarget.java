/*
 * Picasso target that fills a drawer header's avatar and its blurred backdrop. Before loading and
 * after a failure, both come from the header's default avatar resource, blurred with an argument
 * of 17. A loaded bitmap goes to the avatar unchanged, and a copy blurred with 7 goes to the
 * backdrop.
 */
package com.quanelia.youshi.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class DrawerHeadImageTarget implements Target {

    final DrawerHead drawerHead;

    DrawerHeadImageTarget(DrawerHead head) {
        this.drawerHead = head;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        drawerHead.avatarView.setAvatarImage(drawerHead.avatarResId);
        Bitmap back = drawerHead.blurBitmap(BitmapFactory.decodeResource(drawerHead.context.getResources()
                , drawerHead.avatarResId), 17);
        drawerHead.backImage.setImageBitmap(back);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        drawerHead.avatarView.setAvatarImage(bitmap);
        // The blur gets a mutable ARGB_8888 copy, not the bitmap already handed to the avatar
        // view.
        Bitmap back = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap backBlur = drawerHead.blurBitmap(back, 7);

        drawerHead.backImage.setImageBitmap(backBlur);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        drawerHead.avatarView.setAvatarImage(drawerHead.avatarResId);
        Bitmap back = drawerHead.blurBitmap(BitmapFactory.decodeResource(drawerHead.context.getResources()
                , drawerHead.avatarResId), 17);
        drawerHead.backImage.setImageBitmap(back);
    }
}
