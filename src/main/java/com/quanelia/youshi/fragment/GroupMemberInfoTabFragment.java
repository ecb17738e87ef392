/*
 * Hosts two pages in a ViewPager with sliding tabs: a group member card built from groupId and
 * userId, and the micro-class list for userId. a(Bundle) reads the two ids from the arguments
 * under the plain keys "userId" and "groupId", and a(View, Bundle) creates both pages from them.
 * selectedTab is taken from the pager in x(), written by e(Bundle), restored in a(LayoutInflater,
 * ViewGroup, Bundle) and applied once the pages are set.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.adapter.MicroClassPagerAdapter;
import com.quanelia.youshi.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberInfoTabFragment extends Fragment {
    /**
     * Titles are given in the same order as the pages added in a(View, Bundle): card first, then
     * micro classes.
     */
    private static final int[] tabTitles=new int[]{R.string.group_card,R.string.contact_micro_class};
    private ViewPager viewPager;
    private MicroClassPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private int selectedTab;
    private String userId;
    private String groupId;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.simple_tablayout_with_pager, container, false);
        pagerAdapter = new MicroClassPagerAdapter(k(), n());
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        final int pageMargin = l().getDimensionPixelSize(R.dimen.spacing_minor);
        viewPager.setPageMargin(pageMargin);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.viewpager_tabs);
        tabLayout.setBackgroundColor(l().getColor(R.color.white_color));
        tabLayout.setCustomTabView(R.layout.tab_indicator_dark, android.R.id.text1);

        // Only restores the index here; it is applied to the pager after the pages exist.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("com.quanelia.youshi.fragment.GroupMemberInfoTabFragment.SAVE_SELECTED_TAB");
        }
        return rootView;
    }
    @Override
    public void a(Bundle args)
    {
        super.a(args);
        // When there are no arguments both ids stay null and are passed to the pages as null.
        if(j()!=null)
        {
            userId= j().getString("userId");
            groupId=j().getString("groupId");
        }
    }
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(GroupMemberShowFragment.newInstance(groupId,userId));
        fragments.add(ContactMicroclassListFragment.newInstance(userId));
        pagerAdapter.setPages(fragments, tabTitles);
        tabLayout.setSelectedIndicatorColors(l().getColor(R.color.grey_45));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
        // Runs after setPages and setViewPager so the restored index refers to pages that already
        // exist.
        viewPager.setCurrentItem(selectedTab);
    }
    @Override
    public void e(Bundle outState) {
        outState.putInt("com.quanelia.youshi.fragment.GroupMemberInfoTabFragment.SAVE_SELECTED_TAB", selectedTab);
        super.e(outState);
    }
    @Override
    public void x() {
        super.x();
        // Captures the page shown at this point so e(Bundle) saves the tab the user last had open.
        selectedTab = viewPager.getCurrentItem();
    }
}
