/*
 * Shows recommended micro-class entries in a grid: a CursorLoader selects rows whose
 * microclass_flag equals the RECOMMAND ordinal, sorts them by book_label and swaps them into a
 * MicroClassWebAdapter. onViewCreated reads the user id, calls c(true), and attaches the parent's
 * actionButtonController as the grid's scroll listener when o() is a MicroClassFragment. It then
 * calls u().a on loader 0. Search follows the same path as the own-items page: b stores a
 * normalized filter and calls u().b on loader 0, and onCreateLoader appends the encoded query to
 * the user's search URI. The nested MicroClassSearchView empties its query before its own b runs.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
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

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.adapter.MicroClassWebAdapter;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry;

public class MicroClassOfWebFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, android.support.v7.widget.aq,
		android.support.v7.widget.ar, SearchViewBridge {
	private String userId;
	private GridView gridView;
	private CursorAdapter adapter;
	private SearchView searchView;
	/**
	 * Null is the only unfiltered state, because b turns empty text into null before storing it.
	 */
	private String searchQuery;

	static public MicroClassOfWebFragment newInstance() {
		return new MicroClassOfWebFragment();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		/** 微课件推荐页描述索引下的数据表数据 **/
		String selection;
		Uri baseUri;
		// Example: the query "math 1" is encoded to "math%201" and appended as one path segment
		// after the search URI; the selection below is the same either way.
		if (searchQuery != null) {
			// If we have a query, search with it.
			baseUri = Uri.withAppendedPath(
					MicroClassEntry.forUserSearch(userId),
					Uri.encode(searchQuery));
		} else {
			baseUri = MicroClassEntry.forUser(userId);
		}
		// The flag is matched by its enum ordinal, so the stored values depend on the order of the
		// FLAG constants.
		selection = "microclass_flag=?";
		// Rows come back sorted by book_label ascending, not by creation time as on the own-items
		// page.
		return new CursorLoader(k(), baseUri, null, selection,
				new String[] {
						String.valueOf(MicroClassEntry.FLAG.RECOMMAND.ordinal())},
				"book_label asc ");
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
		if (view.findViewById(R.id.main_swipe_refresh_layout) != null) {
			view.findViewById(R.id.main_swipe_refresh_layout).setEnabled(false);
		}
		userId = AccountManager2.get(k())
				.getUserInfo().getUserId();
		c(true);
		gridView = (GridView) view.findViewById(R.id.weike_gridview);
		// When o() returns a MicroClassFragment, its actionButtonController becomes the grid's
		// scroll listener. Otherwise the grid has no scroll listener until setScrollListener is
		// called.
		Fragment fragment1 = o();
		if (fragment1 instanceof MicroClassFragment) {
			MicroClassFragment fragment = (MicroClassFragment) fragment1;
			gridView.setOnScrollListener(fragment.actionButtonController);
		}
		adapter = new MicroClassWebAdapter(k());
		gridView.setAdapter(adapter);
		// Called after userId is set, since onCreateLoader builds the URI from it.
		u().a(0, null, this);
	}

	@Override
	public void setScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Replaces any listener set in onViewCreated; gridView must already exist.
		gridView.setOnScrollListener(onScrollListener);
	}

	@Override
	public void clearScrollListener() {
		gridView.setOnScrollListener(null);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference so it stops reading the cursor the loader is releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// This page has no empty-state view, so an empty cursor just leaves the grid blank.
		adapter.swapCursor(data);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		if (k() instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) k();
			if (activity.drawerLayout != null) {
				// When f(Gravity.LEFT) on the activity's drawerLayout returns true, the search
				// item is not added to the menu.
				if (activity.drawerLayout.f(Gravity.LEFT)) {
					return;
				}
			}
		}

		MenuItem searchItem = menu.add("Search");
		searchItem.setIcon(R.drawable.abc_ic_search_api_mtrl_alpha);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Uses the nested MicroClassSearchView, whose b clears the text before the default
		// handling runs.
		searchView = new MicroClassSearchView(k());
		searchView.setQueryHint(b(R.string.weike_search_hint));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setIconifiedByDefault(false);
		searchItem.setActionView(searchView);
	}

	@Override
	public boolean b(String newText) {
		// Called when the action bar search text has changed. Update
		// the search filter, and restart the loader to do a new query
		// with this filter.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter hasn't actually changed.
		// Prevents restarting the loader when restoring state.
		if (searchQuery == null && newFilter == null) {
			// Example: empty text while unfiltered stays null, so nothing reloads.
			return true;
		}
		if (searchQuery != null && searchQuery.equals(newFilter)) {
			// Repeating the current filter, such as "abc" after "abc", returns without a reload.
			return true;
		}
		searchQuery = newFilter;
		// Loader id 0 matches the one started in onViewCreated, so the same grid receives the new
		// results.
		u().b(0, null, this);

		return true;
	}

	@Override
	public boolean a(String query) {
		// Submitting adds nothing, because b already filters on every text change.
		return true;
	}

	@Override
	public boolean d_() {
		// 取消微课件搜索框，刷新显示微课件
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			// Clearing the text reaches b as an empty string, which resets searchQuery to null and
			// reloads the full recommended list. An empty box is left alone.
			searchView.setQuery(null, true);
		}
		return true;
	}

	/**
	 * SearchView subclass whose a() only defers to the parent and whose b() first sets the query
	 * to an empty string without submitting.
	 */
	public static class MicroClassSearchView extends SearchView {
		public MicroClassSearchView(Context context) {
			super(context);
		}

		@Override
		public void a() {
			super.a();
		}

		@Override
		public void b() {
			// 设置查询为空字符串
			this.setQuery("", false);
			// Setting the text to "" still notifies the query text listener, so the fragment's b
			// drops the filter before super.b() runs.
			super.b();
		}
	}
}
