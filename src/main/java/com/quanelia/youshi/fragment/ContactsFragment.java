/*
 * Hosts a two-tab contacts screen: a ViewPager holding a friends list and a record list, labelled
 * by a TabLayout, inside a swipe-to-refresh wrapper. onCreateView inflates the layout, keeps the
 * pager, tabs and refresh view, and points the activity's shared floating action button at a
 * find-contact screen. onViewCreated then builds the pager adapter, so those view fields must
 * already be set by then. A pull-to-refresh goes to ContactsRefreshListener, which restarts
 * background services and later clears the spinner through swipeRefresh.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;

public class ContactsFragment extends Fragment{

    public static final String TAG = ContactsFragment.class.getSimpleName();

    public ViewPager viewPager;
    public TabLayout tabLayout;

    // 服务刷新包装器
    SwipeRefreshLayout swipeRefresh;

    private ContactsPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.main_swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        // The button lives in the activity layout, not in this fragment's view;
        // ConversationsFragment also resets its icon and listener, so whichever fragment creates
        // its view last decides what a tap does.
        FloatingActionButton floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.floatingActionButton);
        floatingActionButton.setImageResource(R.drawable.ic_action_social_person_add);
        floatingActionButton.setOnClickListener(new FindContactClickListener(this));

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager nests the page fragments under this fragment. Both pages are
        // added before setAdapter so the pager sees the final count of two.
        pagerAdapter = new ContactsPagerAdapter(this, getChildFragmentManager());
        pagerAdapter.addPage(new FriendsFragment(), getString(R.string.friends_title));
        pagerAdapter.addPage(new RecordListFragment(), getString(R.string.group_title));

        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both page fragments attached while switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

        swipeRefresh.setOnRefreshListener(new ContactsRefreshListener(this));
    }

}
