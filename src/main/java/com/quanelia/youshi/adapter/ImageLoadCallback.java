/*
 * Bitmap load callback for ImagePagerAdapter: after the base class handles the loaded bitmap, it
 * invalidates the host activity's options menu so the menu is prepared again now that the image
 * has arrived.
 */
package com.quanelia.youshi.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ImageLoadCallback extends BitmapAjaxCallback {
	final ImagePagerAdapter pagerAdapter;

	ImageLoadCallback(ImagePagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
		super.callback(url, iv, bm, status);
		pagerAdapter.activity.invalidateOptionsMenu();
	}
}
