/*
 * Auto-advances the banner pager one page per run, wrapping to the first page, and reposts itself
 * every 3000 ms until the fragment is detached or the adapter is gone.
 */
package com.quanelia.youshi.fragment;

class BannerAutoScroller implements Runnable {
    final BannerLoadListener owner;

    BannerAutoScroller(BannerLoadListener bannerLoadListener) {
        owner = bannerLoadListener;
    }

    @Override
    public void run() {
        if (owner.owner.isAdded() && owner.owner.pager.getAdapter() != null) {
            int nextIndex = (owner.owner.pager.getCurrentItem() + 1) % owner.owner.pager.getAdapter().getCount();
            // Smooth scrolling is used only when not wrapping: with 4 pages, page 3 goes to index
            // 0 with no animation.
            owner.owner.pager.setCurrentItem(nextIndex, nextIndex != 0);
            owner.owner.pager.postDelayed(this, 3000);
        }
    }
}
