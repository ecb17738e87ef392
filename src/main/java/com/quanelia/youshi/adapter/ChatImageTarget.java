/*
 * Picasso target that fills a message row's pop layout with a loaded chat image. Before the load
 * finishes and after a failure, it shows the adapter's default avatar. When the bitmap arrives it
 * replaces the placeholder and is put into the shared BitmapCache keyed by the target's file.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.quanelia.zenolib.util.BitmapCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

class ChatImageTarget implements Target {
    final MessageCursorAdapter adapter;
    final MessageViewHolder holder;
    final Context context;
    final File file;

    ChatImageTarget(MessageCursorAdapter adapter, MessageViewHolder holder, Context context, File file) {
        this.adapter = adapter;
        this.holder = holder;
        this.context = context;
        this.file = file;
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        holder.popLayout.setBitmap(adapter.defaultAvatar);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        holder.popLayout.setBitmap(bitmap);
        BitmapCache.getInstance(context).put(file,bitmap);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        holder.popLayout.setBitmap(adapter.defaultAvatar);
    }
}
