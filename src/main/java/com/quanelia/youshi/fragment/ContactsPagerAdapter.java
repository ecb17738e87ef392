/*
 * Pager adapter backed by two parallel lists: addPage appends a fragment and its tab title at the
 * same index, and getCount, getItem and getPageTitle read those lists by position.
 */
package com.quanelia.youshi.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class ContactsPagerAdapter extends FragmentPagerAdapter {

    final ContactsFragment fragment;

    List fragments = new ArrayList();
    List titles = new ArrayList();

    public ContactsPagerAdapter(ContactsFragment contactsFragment, FragmentManager fm) {
        super(fm);
        fragment = contactsFragment;
    }

    /**
     * Pages should be added before the adapter is attached to a pager, since nothing here calls
     * notifyDataSetChanged.
     */
    public void addPage(Fragment fragement, String title) {
        fragments.add(fragement);
        titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) titles.get(position);
    }

}
