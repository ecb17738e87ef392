/*
 * Receives the banner list from a Volley request and fills BigDetectionFragment's pager at page 0,
 * then starts auto-scroll after 3000 ms. An empty list leaves the pager as it is and starts no
 * scroller.
 */
package com.quanelia.youshi.fragment;

import java.util.ArrayList;

import com.quanelia.youshi.adapter.BannerPagerAdapter;

class BannerLoadListener implements com.android.volley.Response.Listener {
    final BigDetectionFragment owner;

    BannerLoadListener(BigDetectionFragment bigDetectionFragment) {
        owner = bigDetectionFragment;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be an ArrayList; any other type throws ClassCastException here.
        showBanners((ArrayList) response);
    }

    public void showBanners(ArrayList response) {
        if (response.size() > 0) {
            owner.pager.setAdapter(new BannerPagerAdapter(response, owner.pager.getContext()));
            owner.pager.setCurrentItem(0);
            owner.pager.postDelayed(new BannerAutoScroller(this), 3000);
        }
    }
}
