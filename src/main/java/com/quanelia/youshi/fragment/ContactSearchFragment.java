/*
 * List screen that searches other users by name on the server. The search box lives in the action
 * bar. Typing clears the results, and submitting a non-empty query calls searchContacts, which
 * shows the loading state and queues one request tagged with this class.
 * ContactSearchSuccessListener fills the adapter, ContactSearchErrorListener restores the hint,
 * and tapping a row opens that user's contact screen. onViewCreated sets the account and the
 * adapter, so it must run before any query.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.adapter.FriendContactAdapter;

/**
 * 搜索联系人，查询网络
 */

public class ContactSearchFragment extends ListFragment implements SearchView.OnQueryTextListener {

    /**
     * Package-visible so the success listener can hand results straight to it.
     */
    FriendContactAdapter adapter;

    private ZenoAccount userInfo;
    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and no search box appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem menuItem = menu.add("Search");
        menuItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchView = new SearchView(getActivity());
        searchView.setQueryHint(getString(R.string.contacts_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        menuItem.setActionView(searchView);
        // Expanding at once, together with setIconifiedByDefault(false), shows the text box
        // without a tap on the icon.
        menuItem.expandActionView();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter's item id is taken as the user id; for example, id 42 becomes "42".
        String friendId = String.valueOf(l.getAdapter().getItemId(position));
        startActivity(DstInfoActivity.createContactIntent(getActivity(),friendId));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Any edit makes the shown results stale, so the list empties and the hint returns until
        // the next submit.
        setEmptyText(getString(R.string.search_contact_hint));
        adapter.setItems(null);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
            searchContacts(query);
        } else {
            Toast.makeText(getActivity(), R.string.empty_error, Toast.LENGTH_SHORT).show();
        }

        if (searchView != null) {
            // Dropping focus from the search box also dismisses the soft keyboard, so the results
            // can be seen.
            searchView.clearFocus();
        }
        return true;
    }

    private void searchContacts(String name) {
        setEmptyText(null);
        // Swaps the list for the ListFragment's progress indicator until a listener shows the list
        // again.
        setListShown(false);
        // Cancelling the earlier tagged request first means only the latest query's reply reaches
        // the listeners.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ContactSearchFragment.class);
        Request request = CommonWebClient.searchUser(userInfo.getUserId(), name, new ContactSearchSuccessListener(this), new ContactSearchErrorListener(this));
        request.setTag(ContactSearchFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(ContactSearchFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        adapter = new FriendContactAdapter(this.getActivity());
        getListView().setDividerHeight(0);
        setListShown(true);
        setListAdapter(adapter);
        setEmptyText(getString(R.string.search_contact_hint));
    }


}
