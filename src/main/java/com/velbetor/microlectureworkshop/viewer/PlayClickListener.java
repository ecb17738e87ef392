/*
 * Opens the micro-class player on the folder containing a page's path when the play button is
 * tapped, using the pager adapter's context to start the activity.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.net.Uri;
import android.view.View;

import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.MicroClassPlayerActivity.FLAG;

import java.io.File;

class PlayClickListener implements View.OnClickListener {
	final PageViewerAdapter adapter;
	final String path;

	PlayClickListener(PageViewerAdapter adapter, String path) {
		this.adapter = adapter;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		File file = new File(path);
		adapter.context.startActivity(MicroClassPlayerActivity.createIntent(
				adapter.context, FLAG.NORMAL, null,
				Uri.fromFile(file.getParentFile()), null, null));
	}
}
