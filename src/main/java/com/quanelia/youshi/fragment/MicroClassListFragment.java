/*
 * Lists the entries of one micro class. onViewCreated binds a RecyclerView inside swipe-refresh
 * layouts and calls loadData, which queues a Volley request. ListResponseListener or
 * ListErrorListener then updates the adapter, the spinners and the content state. A pull on either
 * refresh layout, or a click on the retry view, calls loadData again, and onDestroyView cancels
 * outstanding requests by their class tag.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.webdisk.WebDiskRequests;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.adapter.MicroClassAdapter;
import com.quanelia.youshi.fragment.base.BaseLoadFragment;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.Collections;
import java.util.List;

public class MicroClassListFragment extends BaseLoadFragment {
	public RecyclerView recyclerView;
	public SwipeRefreshLayout refreshLayout;
	public SwipeRefreshLayout emptyRefreshLayout;
	MicroClassAdapter adapter;
	private String microClassId;

	/**
	 * The id is stored in the arguments bundle under "_ID", where it survives re-creation of the
	 * fragment; onViewCreated reads it back.
	 */
	public static MicroClassListFragment newInstance(String microClassId) {
		MicroClassListFragment fragment = new MicroClassListFragment();

		Bundle args = new Bundle();
		args.putString("_ID", microClassId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	List sortByDate(List list) {
		Collections.sort(list, new MicroClassDateComparator(this));
		return list;

	}

	private void setupRefreshLayout(SwipeRefreshLayout refresh) {
		refresh.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);
		refresh.setOnRefreshListener(new RefreshListener(this));
	}

	/**
	 * Both layouts are updated, so the spinner stops on whichever one is showing.
	 */
	void setRefreshing(boolean refreshing) {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(refreshing);
		}
		if (emptyRefreshLayout != null) {
			emptyRefreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * Called from onViewCreated, a refresh or a retry; each call queues a new request for the
	 * current microClassId.
	 */
	@Override
	public void loadData() {
		Request request = WebDiskRequests.createUserRequest(microClassId,
				new ListResponseListener(this), new ListErrorListener(this));
		// onDestroyView passes this same class to the request queue.
		request.setTag(MicroClassListFragment.class);
		RequestManager.getInstance(getActivity()).addToRequestQueue(request);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.refresh_recycler_view;
	}

	@Override
	public int getEmptyLayoutId() {
		return R.layout.refresh_micro_class_empty_view;
	}

	@Override
	public void onClick(View view) {
		if (view == retryView) {
			setContentType(ContentType.Loading);
			loadData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RequestManager.getInstance(getActivity()).getRequestQueue()
				.cancelAll(MicroClassListFragment.class);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		// This must be read before the loadData call at the end of this method, which sends
		// microClassId.
		microClassId = getArguments().getString("_ID");
		adapter = new MicroClassAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		// Starts as a single-column linear list; GridLayoutRunnable replaces it once data arrives.
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.recyclerView_swipe_refresh_layout);

		emptyRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.empty_swipe_refresh_layout);

		// Both layouts get the same colours and a RefreshListener, so pulling on the empty view
		// also reloads.
		setupRefreshLayout(refreshLayout);
		setupRefreshLayout(emptyRefreshLayout);
		setContentType(ContentType.Loading);
		loadData();
	}

}
