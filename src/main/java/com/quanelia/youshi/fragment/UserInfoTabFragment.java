/*
 * Builds a tabbed pager for the user's profile area whose pages depend on the current account's
 * user type. onCreateView creates the adapter, pager and tab strip and reads back the saved tab
 * index. onViewCreated supplies the page fragments and titles, wires the tab strip to the pager
 * and selects the saved tab. The selected tab is captured in onPause and written out in
 * onSaveInstanceState, so it survives recreation.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserInfoTabFragment extends Fragment {
    private com.quanelia.youshi.adapter.MicroClassPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Index of the page to show; 0 unless restored from the saved state, updated from the pager in
     * onPause.
     */
    private int selectedTab;

    private com.quanelia.zenolib.model.Account2 account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tablayout_with_pager, container, false);

        pagerAdapter = new com.quanelia.youshi.adapter.MicroClassPagerAdapter(getActivity(), getChildFragmentManager());

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.spacing_minor));

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.viewpager_tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
        tabLayout.setCustomTabView(R.layout.tab_indicator_dark, android.R.id.text1);

        // Restores the tab index saved by onSaveInstanceState; on a fresh start it stays 0.
        if(savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(
                    "com.quanelia.youshi.fragment.ContactInfoBaseFragment.SAVE_SELECTED_TAB");
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        account = com.quanelia.zenolib.accounts.AccountManager2.getInstance(getActivity()).getCurrentAccount();
        // the tabs depend on the user type
        if ("30".equals(account.getUserType())) {
            final List<Fragment> fa = new ArrayList<Fragment>();
            fa.add(new com.quanelia.youshi.fragment.UserInfoOperateFragment());
            fa.add(new com.quanelia.youshi.fragment.AuthenticationToTeacher());

            final int[] ta = { R.string.user_info, R.string.user_upgrade_teacher };
            pagerAdapter.setFragments(fa, ta);
        }else if("50".equals(account.getUserType())){
            List<Fragment> fa = new ArrayList<Fragment>();
            fa.add(new com.quanelia.youshi.fragment.UserInfoOperateFragment());
            fa.add(new com.quanelia.youshi.fragment.TeacherSummaryFragment());
            fa.add(new com.quanelia.youshi.fragment.MyAuthenPicsFragment());
            fa.add(new com.quanelia.youshi.fragment.TeachClassesFragment());

            final int[] ta = { R.string.preference_userinfo, R.string.selfintro,
                    R.string.mine_authen, R.string.mine_teach_courses};
            pagerAdapter.setFragments(fa, ta);
        }

        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.grey_45));
        tabLayout.setDistributeEvenly(true);
        // The tab strip is attached only after the adapter has its fragments and titles, so it can
        // build one tab per page before the saved page is selected.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("com.quanelia.youshi.fragment.ContactInfoBaseFragment.SAVE_SELECTED_TAB", selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured on pause, which the framework runs before saving state, so onSaveInstanceState
        // writes the page the user was on.
        selectedTab = viewPager.getCurrentItem();
    }


}
