package com.quanelia.youshi.view;

import android.graphics.Bitmap;

/**
 * Callbacks for the result of an image load into a YsImageView, either the loaded bitmap or a
 * failure.
 */
public interface YsImageLoadListener {

    void onImageLoaded(YsImageView view, Bitmap bitmap);

    void onImageFailed(YsImageView ysImageView);

}
