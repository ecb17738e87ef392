/*
 * Shows an expandable list built from two fixed cursor rows (a groups entry and a friends entry)
 * in multiple-choice mode, plus a search view and a floating button whose clicks go to
 * CreateConversationFabClickListener. onViewCreated creates the adapter, list and progress dialog
 * that every other method here uses, so it must run before them. b(String) passes changed search
 * text to the adapter's filter, and d_() clears the query. onCreateSucceed and onCreateFailed
 * close the shared progress dialog and show a result toast. x() saves which groups are expanded
 * into expandedState and w() expands them again.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.GroupListAdapter;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.rootclient.SyncListener;

public class CreateCoversationFragment extends Fragment
implements android.support.v7.widget.aq, android.support.v7.widget.ar {
	public static final String TAG=CreateCoversationFragment.class.getSimpleName();
	String accountId;
	private String query;
	private SwipeRefreshLayout refreshLayout;
	private ExpandableListView groupList;
	GroupListAdapter adapter;
	ProgressDialog progressDialog;
	FloatingActionButton fab;
	private SearchView searchView;
	SyncListener rootListener = new CreateConversationListener(this);
	/**
	 * One flag per cursor row: index 0 is the groups entry and index 1 the friends entry.
	 */
	boolean[] expandedState=new boolean[2];
	
	/**
	 * The dialog is dismissed only while it is showing, so a result that arrives after it has
	 * closed does nothing extra; progressDialog is set in onViewCreated, so this must not run
	 * earlier.
	 */
	final void onCreateSucceed() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Toast.makeText(k(), R.string.creating_newgroup_succeed,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unlike the success path, the toast here is shown only when p() returns true.
	 */
	final void onCreateFailed() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (p()) Toast.makeText(k(), R.string.creating_newgroup_failed,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_floatingaction_expandlistview, container,
				false);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// no search item while the drawer is open
		if (k() instanceof BaseActivity) {
			BaseActivity a=((BaseActivity)k());
			if(a.drawerLayout!=null){
				if(a.drawerLayout.f(Gravity.LEFT)){
					return;
				}
			}
		}
		MenuItem i=menu.add("Search");
		i.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		
		// COLLAPSE_ACTION_VIEW lets the item expand into the search view and collapse back, and
		// IF_ROOM puts it on the bar only when there is space.
		i.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		// A new search view is built each time the menu is created, and the fragment registers
		// itself as both its query-text and close listener.
		searchView=new CreateConversationSearchView(this, k());
		searchView.setQueryHint(b(R.string.local_contacts_search_hint));
		searchView.setOnQueryTextListener(
				this);
		searchView.setOnCloseListener(this);
		// Because it is not iconified by default, the field opens ready for typing once the item
		// expands.
		searchView.setIconifiedByDefault(false);
		
		i.setActionView(searchView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		accountId = AccountManager2.getInstance(k()).getCurrentAccount().getUserId();
		c(true);
		progressDialog = new ProgressDialog(k());
		// Each row's _id (0 and 1) is the group position that expandedState and expandGroup use.
		String[] s = { "_id", "item" };
		MatrixCursor cursor = new MatrixCursor(s);
		cursor.addRow(new Object[] { 0, b(R.string.group_title) });
		cursor.addRow(new Object[] { 1, b(R.string.friends_title) });
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.main_swipe_refresh_layout);
		// The swipe-to-refresh gesture is switched off for this screen.
		refreshLayout.setEnabled(false);
		adapter = new GroupListAdapter(cursor, k(), u(), false);
		fab = (FloatingActionButton) view.findViewById(R.id.fabbutton);
		fab.setDrawable(l().getDrawable(R.drawable.ic_action_sent));
		fab.setOnClickListener(new CreateConversationFabClickListener(this));
		groupList = (ExpandableListView) view.findViewById(android.R.id.list);
		// Multiple choice lets several entries be checked at the same time.
		groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		groupList.setAdapter(adapter);
		// The friends group, position 1, starts expanded.
		groupList.expandGroup(1);
	}

	@Override
	public boolean a(String query) {
		return true;
	}

	@Override
	public boolean b(String newText) {
		// Empty text becomes null, so a cleared field and an unset query compare as equal.
		newText = TextUtils.isEmpty(newText) ? null : newText;
		if (query == null && newText == null){
			// no change applied, do nothing;
		}else if (query != null && query.equals(newText)){
			// no change applied, do nothing
		}else{
			query = newText;
			adapter.setFilter(query);
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public boolean d_() {
		// The query is cleared only when there is text, and submit true passes the cleared query
		// on to the listeners.
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			searchView.setQuery(null, true);
		}
		return true;
	}

    @Override
    public void w() {
    	super.w();
    	// Expands each group that x() saved as expanded; groupList must already have its adapter.
    	for (int i = 0; i < expandedState.length; i++) {
			if (expandedState[i])
				groupList.expandGroup(i);
		}
    	
    }

    @Override
    public void x() {
    	super.x();
    	// Saves one expanded flag per adapter group, which w() reads back later.
    	int groupCount = adapter.getGroupCount();
    	for (int i = 0; i < groupCount; i++){
    		expandedState[i] = groupList.isGroupExpanded(i);
    	}
    }
	
}
