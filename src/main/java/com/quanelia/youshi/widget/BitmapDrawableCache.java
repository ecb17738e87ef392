/*
 * LRU cache of page drawables keyed by integer, where each entry counts as kilobytes of bitmap
 * memory, so maxSize is a kilobyte budget.
 */
package com.quanelia.youshi.widget;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class BitmapDrawableCache extends LruCache<Integer, BitmapDrawable> {

    final InteractiveClassPageView pageView;

    BitmapDrawableCache(InteractiveClassPageView pageView, int maxSize) {
        super(maxSize);
        this.pageView = pageView;
    }

    protected int sizeOfBitmap(Integer key, BitmapDrawable value) {
        // Example: a 1024×768 ARGB_8888 bitmap has 3,145,728 bytes and counts as 3072.
        return value.getBitmap().getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(Integer key, BitmapDrawable value) {
        return sizeOfBitmap(key, value);
    }
}
