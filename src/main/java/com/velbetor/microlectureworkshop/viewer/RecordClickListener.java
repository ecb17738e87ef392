/*
 * Forwards a record-button tap to the adapter's page listener, if one is set, converting the
 * 0-based pager position to a 1-based page number.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
	final PageViewerAdapter adapter;
	final int position;

	RecordClickListener(PageViewerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onRecordRequested(position + 1);
		}
	}
}
