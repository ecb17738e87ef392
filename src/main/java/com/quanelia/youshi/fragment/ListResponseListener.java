/*
 * Receives the result of the micro-class request and stops the refresh spinners. A non-empty list
 * is sorted newest first, handed to the adapter, and followed by a queued grid recalculation; an
 * empty list switches the fragment to its empty layout.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

import java.util.List;

class ListResponseListener implements Response.Listener {
	final MicroClassListFragment fragment;

	ListResponseListener(MicroClassListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object object) {
		// Volley delivers the parsed result as a plain Object, so it is cast to a raw List without
		// a check.
		handleResponse((List) object);
	}

	public void handleResponse(List list) {
		fragment.setRefreshing(false);
		if (list.size() > 0) {
			fragment.setContentType(ContentType.Normal);
			List entries = fragment.sortByDate(list);
			fragment.adapter.setItems(entries);
			fragment.recyclerView.post(new GridLayoutRunnable(this));
		} else {
			fragment.setContentType(ContentType.Empty);
		}
	}
}
