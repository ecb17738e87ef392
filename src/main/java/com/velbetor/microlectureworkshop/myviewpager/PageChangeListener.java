package com.velbetor.microlectureworkshop.myviewpager;

/**
 * Page selection and scroll callbacks of this package's ViewPager.
 */
public interface PageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
}
