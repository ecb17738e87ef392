/*
 * Feeds a ViewPager one banner page per entry of an untyped list of BannerInfo objects. Each page
 * is inflated on demand, given a click listener built from its position, and filled by Picasso
 * from the entry's image URL, with the banner drawable as placeholder and error image. An empty
 * URL uses the banner drawable directly. Pages are removed from the pager when it destroys them.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.BannerInfo;
import com.quanelia.youshi.view.AutoImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    ArrayList items;
    Context context;

    public BannerPagerAdapter(ArrayList p, Context c) {
        this.items = p;
        this.context = c;
    }

    @Override
    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
        paramViewGroup.removeView((View) paramObject);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
        // Inflated without a parent and attached by addView below; the returned view is also the
        // page key that isViewFromObject compares by identity.
        View v = LayoutInflater.from(context).inflate(R.layout.item_activity, null);
        AutoImageView bannerView = (AutoImageView)v.findViewById(R.id.image);
        String imgUrl = ((BannerInfo)items.get(paramInt)).getImageUrl();
        v.setOnClickListener(new BannerClickListener(this, paramInt));
        if(!TextUtils.isEmpty(imgUrl))
            Picasso.with(context).load(imgUrl).
                    error(R.drawable.banner).placeholder(R.drawable.banner).into(bannerView);
        else  bannerView.setImageResource(R.drawable.banner);
        paramViewGroup.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View paramView, Object paramObject) {
        return paramView == (View) paramObject;
    }
}
