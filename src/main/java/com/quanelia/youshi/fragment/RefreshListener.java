/*
 * Forwards a swipe-to-refresh gesture to MicroClassListFragment.loadData. The response or error
 * listener then stops the spinner.
 */
package com.quanelia.youshi.fragment;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

class RefreshListener implements OnRefreshListener {
	final MicroClassListFragment fragment;

	RefreshListener(MicroClassListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadData();
	}
}
