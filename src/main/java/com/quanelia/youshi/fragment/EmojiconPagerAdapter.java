/*
 * Serves a fixed list of page fragments to a ViewPager, one page per list entry, in list order.
 */
package com.quanelia.youshi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

class EmojiconPagerAdapter extends FragmentStatePagerAdapter {
    private List items;

    public EmojiconPagerAdapter(FragmentManager fm,List a) {
        super(fm);
        this.items  = a;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Every entry must be a Fragment, or this cast fails.
        return (Fragment) items.get(position);
    }
}
