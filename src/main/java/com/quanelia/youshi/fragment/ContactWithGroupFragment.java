/*
 * Lists contact groups and friends in an expandable list built from a two-row group cursor. A
 * search box in the action bar filters the adapter, and a floating button and pull-to-refresh are
 * each handled by a separate listener object given this fragment. Typed text becomes a filter
 * string or null, and it reaches the adapter only when it differs from the current one. The
 * overrides of g, w and x cancel a pending task and save and restore which groups are expanded,
 * using a two-slot array.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;

public class ContactWithGroupFragment extends Fragment implements SearchView.OnQueryTextListener,SearchView.OnCloseListener{
	public static final String TAG = ContactWithGroupFragment.class.getSimpleName();
	private SearchView searchView;
	FloatingActionButton fab;
	/**
	 * The current filter; null means no filter is applied.
	 */
	private String query;
	SwipeRefreshLayout swipeRefresh;
	private ExpandableListView listView;
	private com.quanelia.youshi.adapter.ContactGroupAdapter adapter;
	/**
	 * One flag per group position, written by x() and read by w(); all flags start false.
	 */
	private boolean[] groupExpanded = new boolean[2];
	/**
	 * When non-null, this task is cancelled in g().
	 */
	AsyncTask task;
	
	public static ContactWithGroupFragment newInstance(){
		ContactWithGroupFragment fragment = new ContactWithGroupFragment();
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_floatingaction_expandlistview, container,false);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// Only a BaseActivity with a non-null drawerLayout can suppress the search item; any other
		// host always gets it.
		if(getActivity() instanceof BaseActivity){
			BaseActivity activity = (BaseActivity) getActivity();
			if(activity.drawerLayout!=null
					&& activity.drawerLayout.f(Gravity.LEFT)){
				// 侧栏打开状态，不出现搜索框
				return;
			}
		}
		MenuItem searchItem = menu.add("Search");   
		searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		// The item appears in the bar when there is room, and its search view collapses back into
		// the icon.
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW); 
		searchView = new ContactGroupSearchView(this, getActivity());
		searchView.setQueryHint(b(R.string.local_contacts_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setIconifiedByDefault(true);
		searchItem.setActionView(searchView);	
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		c(true);
		swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		fab = (FloatingActionButton) view.findViewById(R.id.fabbutton);
        fab.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_social_person_add));
        fab.setOnClickListener(new ContactGroupFabClickListener(this));

        // The two fixed rows with _id 0 and 1 give the adapter its group positions: 0 is the
        // group-title row and 1 is the friends row.
        final String[] groupItems = new String[] { "_id", "item" };
        final MatrixCursor matrixCursor = new MatrixCursor(groupItems);
        matrixCursor.addRow(new Object[] { 0, b(R.string.group_title) });
        matrixCursor.addRow(new Object[] { 1, b(R.string.friends_title) });

        listView = (ExpandableListView) view.findViewById(android.R.id.list);
        adapter = new com.quanelia.youshi.adapter.ContactGroupAdapter(matrixCursor, getActivity(), getLoaderManager(), listView);
        listView.setAdapter(adapter);
        // The friends group at position 1 starts expanded, and group 0 starts collapsed.
        listView.expandGroup(1);
        swipeRefresh.setOnRefreshListener(new ContactGroupRefreshListener(this));
	}
	
	
    // SearchView.OnQueryTextListener
	@Override
	public boolean onQueryTextSubmit(String query) {
		// nothing to do now		
		return true;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty or null text maps to null, so a cleared box and "no filter" compare as equal.
		final String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter has not changed.
		if ((this.query == null && newFilter == null) || 
				(this.query!=null && this.query.equals(newFilter))) {
			return true;
		}
		// For example, typing "li" sets the filter to "li". Deleting both letters turns "" into
		// null, which differs from "li", so the adapter gets null and redraws.
		this.query = newFilter;
		this.adapter.setFilter(this.query);
		this.adapter.notifyDataSetChanged();
		return true;
	}
	@Override
	public boolean onClose() {
		// Setting the query to null with submit true changes the text, so onQueryTextChange runs
		// with empty text and resets the filter to null. An already empty box is left alone.
		if(!TextUtils.isEmpty(searchView.getQuery())){
			searchView.setQuery(null, true);
        }	
		// Returning true tells the SearchView that this listener handled the close, overriding its
		// default clear-and-dismiss behavior.
		return true;
	}
	
	@Override
    public void g(){
    	// cancel(true) allows interrupting the task's running thread, and it happens before
    	// super.g() runs.
    	if(task!=null){
    		task.cancel(true);
    	}
    	super.g();
    }
    

    @Override
    public void w()
    {
        super.w();
        // Re-expands each group whose saved flag is true. Groups whose flag is false are not
        // collapsed here, so they keep their current state.
        for (int i = 0; i < groupExpanded.length; i++)
        {
            if (groupExpanded[i])
            {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void x()
    {
        super.x();

        // Records each group position's expansion state into groupExpanded so w() can replay it.
        final int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
        {
            groupExpanded[i] = listView.isGroupExpanded(i);
        }
    }
	
}
