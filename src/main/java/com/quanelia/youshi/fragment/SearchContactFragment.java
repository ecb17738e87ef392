/*
 * Searches for users by a typed query and lists the matches. The query comes from a SearchView
 * placed in the options menu, and search() passes it with the current account id to a
 * ZenoWebClient. The fragment registers itself as that client's callback, so onSearchResult parses
 * the reply with SearchResultParser, fills ContactAdapter and posts a SearchResultRunnable. On an
 * error, the fragment restores the hint text instead. Tapping a row opens DstInfoActivity for that
 * item's id.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.adapter.ContactAdapter;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.net.NetworkError;
import com.quanelia.zenolib.net.SearchResultParser;
import com.quanelia.zenolib.soap.SoapResponseListener;
import com.quanelia.zenolib.soap.ZenoWebClient;

import java.util.ArrayList;

public class SearchContactFragment extends ListFragment implements
		SearchView.OnQueryTextListener,SoapResponseListener {
	protected static final String TAG = SearchContactFragment.class
			.getSimpleName();
	private SearchView searchView;
	/**
	 * Created when the fragment is constructed, so posted runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private ZenoWebClient webClient = new ZenoWebClient();
	private SearchResultParser searcher = new SearchResultParser();
	private Account2 currentAccount;
	private ContactAdapter contactAdapter;

	private void search(String query) {
		// Cancels any request still in flight so an older reply cannot overwrite the list for the
		// newer query.
		webClient.cancel();
		setEmptyText(null);
		a(false);
		webClient.searchUser(currentAccount.getAccountId(), query);
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		c(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem searchMenu = menu.add("Search");
		searchMenu.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		searchMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchView = new SearchView(getActivity());
		searchView.setQueryHint(getString(R.string.contacts_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(false);
		searchMenu.setActionView(searchView);
		searchMenu.expandActionView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The account is read once per view creation, and search() uses its id for every later
		// query.
		currentAccount = AccountManager2.get(getActivity()).getCurrentAccount();
		// Must be set before any search, since replies reach this fragment only through this
		// callback.
		webClient.setCallback(this);
		contactAdapter = new ContactAdapter(getActivity());
		getListView().setDividerHeight(0);
		a(true);
		setListAdapter(contactAdapter);
		setEmptyText(getString(R.string.search_contact_hint));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter's item id is turned into a string and used as the key for the detail screen.
		long entryId = l.getAdapter().getItemId(position);
		Intent i = DstInfoActivity.newIntent(getActivity(),
				String.valueOf(entryId));
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
	}

	@Override
	public void onError(NetworkError e) {
		if (p()) {
			a(true);
			// After a failure, the list shows the search hint again instead of an empty-result
			// message.
			setEmptyText(getString(R.string.search_contact_hint));
		}
	}

	@Override
	public boolean a(String query) {
		// Empty input sends nothing and shows a toast instead; the method returns true either way.
		if (!TextUtils.isEmpty(query)) {
			search(query);
		} else {
			Toast.makeText(getActivity(), R.string.empty_error, Toast.LENGTH_SHORT)
					.show();
		}
		if (searchView != null) {
			searchView.clearFocus();
		}
		return true;
	}

	@Override
	public boolean b(String newText) {
		// Every edit of the query resets the list data to null and the empty text to the hint
		// until the next submit.
		setEmptyText(getString(R.string.search_contact_hint));
		contactAdapter.setData(null);
		return true;
	}

	@Override
	public void onSearchResult(String result) {
		if (p()) {
			// The empty text is set before parsing, so an empty or failed parse leaves "no result"
			// showing rather than the hint.
			setEmptyText(getString(R.string.empty_result));
			a(true);
			// An empty reply skips parsing, and a parse exception is only printed, leaving the
			// adapter's data as it was.
			if (!TextUtils.isEmpty(result)) {
				try {
					ArrayList list = searcher.parse(result);
					contactAdapter.setData(list);
					// The runnable gets this fragment and the parsed list and runs after this
					// callback returns.
					handler.post(new SearchResultRunnable(this,list));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
