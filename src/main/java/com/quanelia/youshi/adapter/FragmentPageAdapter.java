/*
 * Pages a list of fragments whose tab titles come from string resource ids. Both setters replace
 * the fragments and the title ids together, then notify the pager. Before either setter is called,
 * there are no pages, and every title is empty.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;

    private int[] titleResIds;

    private Context context;

    public FragmentPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        fragments = new ArrayList<>();
    }

    public void setFragments(List<Fragment> fragments, ArrayList<Integer> resIds) {
        // Unboxes each Integer into the int array; a null entry would throw NullPointerException.
        titleResIds = new int[resIds.size()];
        for (int i = 0; i < resIds.size(); i++) {
            titleResIds[i] = resIds.get(i);
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void setFragmentsAndTitles(List<Fragment> fragments, int[] titleResIds) {
        this.titleResIds = titleResIds;
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // fragments is final and set in the constructor, so in practice this is its size.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are indexed by page position, so a title array shorter than the fragment list
        // throws for the extra pages.
        return titleResIds == null ? "" : this.context.getString(titleResIds[position]);
    }
}
