/*
 * Keeps PhotoBrowserActivity's options menu and its page label in step with its ViewPager.
 */
package com.quanelia.youshi;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class PhotoPageChangeListener implements OnPageChangeListener {

  final PhotoBrowserActivity activity;

  PhotoPageChangeListener(PhotoBrowserActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    //invalidate options menu
    if (positionOffset == 0) {
      // An offset of zero means the pager is resting exactly on a page, so the menu is rebuilt
      // then and not on every scroll frame.
      activity.supportInvalidateOptionsMenu();
    }
  }

  @Override
  public void onPageSelected(int position) {
    // Shows the page as one-based position over total, for example "3/10" for item 2 of ten
    // photos. The text goes through syncUi.setError, and a null photo list counts as 0.
    activity.syncUi.setError(String.valueOf(activity.viewPager.getCurrentItem() + 1) + "/"
        + String.valueOf(activity.photos == null ? 0 : activity.photos.size()));
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
