/*
 * Image load callback that lets the superclass handle the result first, then gives a non-null
 * bitmap to the holder's target unless the holder was marked cancelled.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.b.c;
import com.androidquery.b.d;

/**
 * 图片加载的回调
 */
class ImageLoadCallback extends d{

    final ImageHolder holder;


    ImageLoadCallback(ImageHolder holder) {
        this.holder = holder;
    }


    @Override
    protected void a(String url, ImageView iv, Bitmap bm, c status) {
        super.a(url,iv,bm,status);
        //如果图片没有被取消，则直接赋值
        if(!holder.cancelled && bm!=null){
            holder.target.setBitmap(bm);
        }
    }
}
