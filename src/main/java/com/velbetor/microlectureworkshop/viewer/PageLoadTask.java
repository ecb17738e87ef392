/*
 * Decodes one page's larger bitmap off the main thread and, unless the task was cancelled, puts it
 * into the pager view tagged with the same path. A path that exists on disk is decoded from file
 * and cached in the adapter; otherwise the page is rendered from the PDF core and not cached.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

class PageLoadTask extends AsyncTask<String, Object, Bitmap> {

	final PageViewerAdapter adapter;
	String path = null;

	PageLoadTask(PageViewerAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	protected Bitmap decodePage(String... param) {
		Bitmap thumbnail = null;
		path = param[0];
		// Records this path as the adapter's current one, which refreshPage evicts from the cache
		// before its next lookup.
		adapter.currentPath = path;
		File testFile = new File(path);
		if (!testFile.exists()) {
			// the parent folder is named after the 1-based page number
			try {
				int page = Integer.parseInt(new File(path).getParentFile()
						.getName());
				if (adapter.pdfCore != null) {
					PointF size = adapter.pdfCore.getPageSize(page - 1);
					// Renders at 70 percent of page size, so a 600 by 800 page gives a 420 by 560
					// bitmap.
					Point displaySize = new Point((int) (0.7f * size.x),
							(int) (0.7f * size.y));
					thumbnail = adapter.pdfCore.drawPage(page - 1,
							displaySize.x, displaySize.y, 0, 0, displaySize.x,
							displaySize.y);
				}

			} catch (Exception e) {

			}
		} else {
			thumbnail = BitmapFactory.decodeFile(path);
			if (thumbnail != null) {
				adapter.cacheBitmap(param[0], thumbnail);
			}
		}
		return thumbnail;
	}

	protected void showBitmap(Bitmap b) {
		super.onPostExecute(b);
		if (!isCancelled()) {
			PhotoView view = (PhotoView) adapter.viewPager
					.findViewWithTag(path);
			if (view != null) {
				if (b != null)
					view.setImageBitmap(b);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return decodePage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
