/*
 * Holds page bitmaps keyed by path in a least-recently-used cache whose capacity is counted in
 * bytes, since each entry weighs its bitmap's byte count.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.graphics.Bitmap;

class BitmapCache extends android.support.v4.util.LruCache {
	final PageViewerAdapter owner;

	BitmapCache(PageViewerAdapter owner, int size) {
		super(size);
		this.owner = owner;
	}

	protected int sizeOfBitmap(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String) key, (Bitmap) value);
	}

}
