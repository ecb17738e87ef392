/*
 * Lists the signed-in user's own micro-class items in a grid, fed by a CursorLoader over provider
 * rows whose microclass_flag is MINE or UPLOADED, newest first. onViewCreated reads the user id,
 * attaches a MicroClassMineAdapter and calls u().a on loader 0. onLoadFinished swaps the cursor
 * into the adapter and shows or hides the empty layout. Each change in the action-bar search field
 * reaches b, which stores the filter in searchQuery and calls u().b on loader 0, and
 * onCreateLoader then builds the search URI. The scroll-listener methods let other code attach to
 * the grid once the view exists.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.MicroClassMineAdapter;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry;

public class MicroClassOfMineFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, android.support.v7.widget.aq,
		android.support.v7.widget.ar, SearchViewBridge {
	/**
	 * Read from AccountManager2 in onViewCreated before u().a(0, null, this) is called, because
	 * onCreateLoader builds both URIs from it.
	 */
	private String userId;
	private GridView gridView;
	private CursorAdapter adapter;
	private LinearLayout emptyLayout;
	private SearchView searchView;
	/**
	 * Null is the single unfiltered state, because b turns empty text into null before storing it.
	 */
	private String searchQuery;

	static public MicroClassOfMineFragment newInstance() {
		return new MicroClassOfMineFragment();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		/** 已经录制完微课上传的[我的]微课件，显示 **/
		// A search appends the query as one encoded path segment, as on the recommended page.
		Uri baseUri = searchQuery != null ? Uri.withAppendedPath(
				MicroClassEntry.forUserSearch(userId), Uri.encode(searchQuery))
				: MicroClassEntry.forUser(userId);
		// Flags are matched by their enum ordinal, so the stored column values depend on the order
		// of the FLAG constants. Example: searchQuery "a/b c" is encoded to "a%2Fb%20c" and stays
		// one path segment after the search URI.
		return new CursorLoader(k(), baseUri, null,
				"microclass_flag=? or microclass_flag=?",
				new String[] {
						String.valueOf(MicroClassEntry.FLAG.MINE.ordinal()),
						String.valueOf(MicroClassEntry.FLAG.UPLOADED
								.ordinal()) }, "create_time desc");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weike_grid, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The null check lets the same code run on a layout that has no swipe-refresh view; when
		// the view is present it is disabled.
		if (view.findViewById(R.id.main_swipe_refresh_layout) != null) {
			view.findViewById(R.id.main_swipe_refresh_layout).setEnabled(false);
		}
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
		userId = AccountManager2.get(k())
				.getUserInfo().getUserId();
		gridView = (GridView) view.findViewById(R.id.weike_gridview);
		adapter = new MicroClassMineAdapter(k());
		gridView.setAdapter(adapter);
		// Called last, after userId and the adapter are assigned, since onCreateLoader and
		// onLoadFinished use them.
		u().a(0, null, this);
	}

	@Override
	public void setScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Valid only after onViewCreated has assigned gridView; an earlier call would hit a null
		// grid.
		gridView.setOnScrollListener(onScrollListener);
	}

	@Override
	public void clearScrollListener() {
		gridView.setOnScrollListener(null);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the old cursor so the adapter does not read a cursor
		// the loader is releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		// A null cursor and a zero-row cursor both show the empty hint, so a search with no
		// matches shows it too.
		if (data == null || data.getCount() == 0) {
			/** 没有生成的微课件,提示 **/
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// When the activity is a BaseActivity whose drawerLayout returns true from
		// f(Gravity.LEFT), the method returns before adding the search item, so no search field
		// appears.
		if (k() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) k();
			if (activity.drawerLayout != null) {
				if (activity.drawerLayout.f(Gravity.LEFT)) {
					return;
				}
			}
		}

		MenuItem searchItem = menu.add("Search");
		searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		// COLLAPSE_ACTION_VIEW makes the item expand into the search view; with
		// iconified-by-default turned off, the text field is already open when it expands.
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView = new MicroClassMineSearchView(this, k());
		searchView.setQueryHint(b(R.string.contacts_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setIconifiedByDefault(false);
		searchItem.setActionView(searchView);
	}

	@Override
	public boolean b(String newText) {
		// Called when the action bar search text has changed. Update
		// the search filter and restart the loader.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter hasn't actually changed.
		// Prevents restarting the loader when restoring state.
		if (searchQuery == null && newFilter == null) {
			// Example: clearing a box that is already empty passes "", which becomes null and
			// returns here without a reload.
			return true;
		}
		// Entering "ab" again after "ab" also returns here; only a real change, such as "ab" to
		// "abc", reaches the reload below.
		if (searchQuery != null && searchQuery.equals(newFilter)) {
			return true;
		}
		searchQuery = newFilter;
		// Uses loader id 0, the same id that onViewCreated starts.
		u().b(0, null, this);

		return true;
	}

	@Override
	public boolean a(String query) {
		// Submitting does nothing more, because b already applies the filter on every text change.
		return true;
	}

	@Override
	public boolean d_() {
		// 取消微课件搜索框，刷新显示微课件
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			// Setting the text to null fires the text listener, so b receives an empty string,
			// sets searchQuery to null and reloads the full list. An empty box is left alone.
			searchView.setQuery(null, true);
		}
		return true;
	}
}
