/*
 * Handles a failed list request for MicroClassListFragment. It stops both refresh spinners and
 * switches the fragment to its error content.
 */
package com.quanelia.youshi.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;

class ListErrorListener implements Response.ErrorListener {
	final MicroClassListFragment fragment;

	ListErrorListener(MicroClassListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		fragment.setRefreshing(false);
		fragment.setContentType(ContentType.Error);
	}
}
