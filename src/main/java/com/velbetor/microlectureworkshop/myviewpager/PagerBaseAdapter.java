package com.velbetor.microlectureworkshop.myviewpager;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the adapters shown in this package's ViewPager.
 */
public abstract class PagerBaseAdapter extends PagerAdapter {
}
