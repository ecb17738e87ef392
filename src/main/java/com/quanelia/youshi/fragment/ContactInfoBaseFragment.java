/*
 * Hosts three pages in a ViewPager under a tab strip, each page built from the destId found in the
 * arguments under EXTRA_DESTID. The three-argument a creates the adapter and views and restores
 * the selected tab; the two-argument a fills the adapter and attaches the tabs, so it must run
 * after the other. The current page is captured in x() and written out in e().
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

/**
 * 通讯录基本信息
 */
public class ContactInfoBaseFragment extends Fragment {

	/**
	 * The order must match the fragment list built in the two-argument a: contact info, micro
	 * classes, taught courses.
	 */
	private static final int[] TAB_TITLES = new int[] { R.string.contact_info, R.string.contact_micro_class, R.string.mine_teach_courses };// 标签栏标题
	private static final String EXTRA_DESTID = "com.quanelia.youshi.fragment.ContactInfoBaseFragment.EXTRA_DESTID";
	private static final String SAVE_SELECTED_TAB = "com.quanelia.youshi.fragment.ContactInfoBaseFragment.SAVE_SELECTED_TAB";

	private ViewPager viewPager;
	private SlidingTabLayout tabLayout;

	private MicroClassPagerAdapter pagerAdapter;
	private String destId;
	private int selectedTab;// 当前选择的标签页

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_viewpager, container, false);
		pagerAdapter = new MicroClassPagerAdapter(k(), n());
		viewPager = (ViewPager) root.findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(l().getDimensionPixelSize(R.dimen.spacing_minor));

		tabLayout = (SlidingTabLayout) root.findViewById(R.id.viewpager_tabs);
		tabLayout.setBackgroundColor(l().getColor(R.color.white_color));
		tabLayout.setCustomTabView(R.layout.tab_indicator_dark, android.R.id.text1);

		if (savedInstanceState != null) {
			// getInt returns 0 when the key is missing, which selects the first tab.
			selectedTab = savedInstanceState.getInt(SAVE_SELECTED_TAB);
		}
		return root;
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);

		destId = j().getString(EXTRA_DESTID);
		// This shared layout carries a record button that this screen hides.
		view.findViewById(R.id.recordWeikeActionBtn).setVisibility(View.GONE);
		
		final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(ContactInfoShowFragment.newInstance(destId));
		fragments.add(ContactMicroclassListFragment.newInstance(destId));
		fragments.add(TeachClassesFragment.newInstance(destId));

		pagerAdapter.setFragments(fragments, TAB_TITLES);
		tabLayout.setSelectedIndicatorColors(l().getColor(R.color.grey_45));
		tabLayout.setDistributeEvenly(true);
		tabLayout.setViewPager(viewPager);

		// Set only after the pager and tab strip are fully wired, so the restored index refers to
		// a filled adapter.
		viewPager.setCurrentItem(selectedTab);
	}

	@Override
	public void e(Bundle outState) {
		// selectedTab changes only in x() and on restore, so this saves the page x() last
		// captured, or 0 if neither has run.
		outState.putInt(SAVE_SELECTED_TAB, selectedTab);
		super.e(outState);
	}

	@Override
	public void x() {
		super.x();
		selectedTab = viewPager.getCurrentItem();
	}

}
