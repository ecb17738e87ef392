package com.quanelia.youshi.adapter;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.BannerInfo;
import com.quanelia.youshi.fragment.WebFragment;

/**
 * Opens the banner's link page in a WebFragment titled with the banner's title. A banner without
 * a link does nothing.
 */
class BannerClickListener implements View.OnClickListener {

    final BannerPagerAdapter adapter;

    final int position;

    BannerClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        BannerInfo info = (BannerInfo) adapter.items.get(position);
        if (TextUtils.isEmpty(info.getLinkUrl()))
            return;
        ((AppCompatActivity) adapter.context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, WebFragment.newInstanceWithToolbar(true, info.title, info.getLinkUrl()))
                .addToBackStack(null)
                .commit();
    }
}
