/*
 * Builds the profile tabs for the signed-in account once the server replies. Codes 0 and 3 get a
 * profile page and a teacher-upgrade page. Code 2 gets profile, self-introduction, authentication
 * pictures and taught classes, the last three keyed by the account's user id. Any other code
 * leaves the tab layout and pager as they were.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

import com.android.volley.Response;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.adapter.FragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

class TabSetupListener implements Response.Listener<String> {

    final ContactDetailsFragment fragment;
    final ZenoAccount account;
    final FragmentPageAdapter adapter;

    TabSetupListener(final ContactDetailsFragment fragment, final ZenoAccount account, final FragmentPageAdapter adapter) {
        this.fragment = fragment;
        this.account = account;
        this.adapter = adapter;
    }

    @Override
    public void onResponse(String response) {
        setupTabs(response);
    }

    // the response holds the user's type code
    public void setupTabs(String userTypeCode) {
        // Integer.valueOf is unboxed for the switch; a non-numeric response throws
        // NumberFormatException.
        switch (Integer.valueOf(userTypeCode)) {
            case 0:
            case 3: {
                fragment.tabLayout.setVisibility(View.VISIBLE);
                List<android.support.v4.app.Fragment> fragments = new ArrayList();

                fragments.add(new ProfileContainerFragment());
                fragments.add(new TeacherAuthFragment());

                // Titles pair with fragments by position, so both arrays must list pages in the
                // same order.
                adapter.setFragmentsAndTitles(fragments, new int[]{R.string.user_info, R.string.user_upgrade_teacher});
                fragment.viewPager.setAdapter(adapter);
                // The limit matches the two pages, so neither is destroyed when the user swipes.
                fragment.viewPager.setOffscreenPageLimit(2);
                fragment.tabLayout.setupWithViewPager(fragment.viewPager);

                break;
            }
            case 2: {
                fragment.tabLayout.setVisibility(View.VISIBLE);
                List<android.support.v4.app.Fragment> fragments = new ArrayList();

                fragments.add(new ProfileContainerFragment());
                fragments.add(TeacherSummaryFragment.newInstance(account.getUserId()));
                fragments.add(AuthenPicsFragment.newInstance(account.getUserId()));
                fragments.add(TeachClassesFragment.newInstance(account.getUserId()));
                // Four titles for the four fragments, in matching order.
                adapter.setFragmentsAndTitles(fragments, new int[]{R.string.preference_userinfo, R.string.selfintro, R.string.mine_authen, R.string.mine_teach_courses});
                fragment.viewPager.setAdapter(adapter);
                // The limit matches the four pages so that all of them stay alive.
                fragment.viewPager.setOffscreenPageLimit(4);
                fragment.tabLayout.setupWithViewPager(fragment.viewPager);
            }
        }
    }

}
