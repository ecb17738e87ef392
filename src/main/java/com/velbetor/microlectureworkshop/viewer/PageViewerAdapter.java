/*
 * Drives a paged viewer over a list of page paths, each shown as a zoomable image with play and
 * record buttons. instantiateItem first shows a small, quickly made thumbnail. Page selection then
 * calls refreshPage, which takes a larger bitmap from the byte-bounded cache or starts a
 * PageLoadTask that fills the cache and swaps the image into the view found by its path tag. The
 * adapter listens to its own pager, so PageListener notifications start only after a scroll state
 * 1 or a call to setNotifyEnabled.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.velbetor.microlectureworkshop.myviewpager.PageChangeListener;
import com.velbetor.microlectureworkshop.myviewpager.PagerBaseAdapter;
import com.velbetor.microlectureworkshop.myviewpager.ViewPager;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

public class PageViewerAdapter extends
		PagerBaseAdapter implements
		PageChangeListener {

	private int currentPosition = 0;
	private ArrayList paths = new ArrayList();
	/**
	 * True until the first scroll callback that sees a non-empty path list; that callback loads
	 * page 0 exactly once.
	 */
	private boolean initialLoadPending = true;
	/**
	 * Last path handed to a load task, or page 0's path on the first load; refreshPage evicts it
	 * from the cache before each lookup.
	 */
	String currentPath = "";
	private boolean notifyEnabled = false;
	MuPDFCore pdfCore;
	Context context;
	PageListener listener;
	ViewPager viewPager;
	private Set loadingTasks;

	private android.support.v4.util.LruCache bitmapCache;

	public PageViewerAdapter(Context context, ViewPager viewPager,
			MuPDFCore pdfCore) {
		this.pdfCore = pdfCore;
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(this);
		this.context = context;
		loadingTasks = new HashSet();
		// Budget in bytes, because BitmapCache weighs entries by byte count: a 256 MB heap limit
		// gives 16 MB.
		int size = (int) Runtime.getRuntime().maxMemory() / 16;
		bitmapCache = new BitmapCache(this, size);
	}

	/**
	 * Builds the quick first image: a missing path is rendered from the PDF at 20 percent size
	 * (600 by 800 becomes 120 by 160), while an existing one is decoded with 60 by 80 as the
	 * requested size. Parse or render errors leave it null.
	 */
	private Bitmap loadBitmap(String path) {
		Bitmap thumbnail = null;
		File source = new File(path);
		if (!source.exists()) {
			// the parent folder is named after the 1-based page number
			try {

				int page = Integer.parseInt(new File(path).getParentFile()
						.getName());
				if (pdfCore != null) {
					PointF size = pdfCore.getPageSize(page - 1);
					Point displaySize = new Point((int) (0.2f * size.x),
							(int) (0.2f * size.y));
					thumbnail = pdfCore.drawPage(page - 1, displaySize.x,
							displaySize.y, 0, 0, displaySize.x, displaySize.y);
				}
			} catch (Exception e) {

			}
		} else {
			thumbnail = BitmapUtils.decodeSampledBitmap(path, 60, 80);
		}
		return thumbnail;
	}

	private void refreshPage(int position) {
		// Evicting the current path means that page is loaded again by a task rather than served
		// from the cache.
		bitmapCache.remove(this.currentPath);
		if (getCount() == 0)
			return;
		Bitmap bmp = null;

		bmp = (Bitmap) bitmapCache.get(paths.get(position));
		// On a cache hit the bitmap goes straight into the view tagged with this path, if that
		// page's view currently exists.
		if (bmp == null) {
			PageLoadTask task = new PageLoadTask(this);
			loadingTasks.add(task);
			task.execute((String) paths.get(position));
		} else {
			PhotoView view = (PhotoView) viewPager.findViewWithTag(paths
					.get(position));
			if (view != null) {
				if (bmp != null)
					view.setImageBitmap(bmp);
			}
		}
	}

	public Bitmap getCachedBitmap(String name) {
		return (Bitmap) bitmapCache.get(name);
	}

	public void clearCache() {
		if (this.paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				bitmapCache.remove(paths.get(i));
			}
		}
		// Cancellation is requested without interrupting, so running decodes still finish, but
		// PageLoadTask skips showing their results.
		cancelLoadTasks();
	}

	@Override
	public void onPageSelected(int state) {
		if (listener != null && notifyEnabled) {
			listener.onPageChanged(state);
		}
		// The position is tracked and the page reloaded whether or not the listener was notified.
		currentPosition = state;
		refreshPage(state);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (initialLoadPending && paths.size() > 0) {
			currentPath = (String) paths.get(0);
			refreshPage(0);
			initialLoadPending = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Only state 1 switches notifications on, and nothing here switches them off again except
		// setNotifyEnabled.
		case 1:
			notifyEnabled = true;
			break;

		default:
			break;
		}
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps an existing entry for the name rather than replacing it.
	 */
	public void cacheBitmap(String name, Bitmap bitmap) {
		Bitmap bmp = getCachedBitmap(name);
		if (bmp == null) {
			bitmapCache.put(name, bitmap);
		}
	}

	public void setPaths(ArrayList files) {
		this.paths = files;
	}

	public void setNotifyEnabled(boolean enabled) {
		notifyEnabled = enabled;
	}

	public void cancelLoadTasks() {
		if (loadingTasks != null) {
			Iterator itr = this.loadingTasks.iterator();
			while (itr.hasNext()) {
				PageLoadTask task = (PageLoadTask) itr.next();
				task.cancel(false);
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns -2 for every item, the PagerAdapter value POSITION_NONE, so existing pages count
		// as gone and are rebuilt on a data change.
		return -2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) LayoutInflater.from(context).inflate(
				R.layout.weike_show_item, null);
		PhotoView iv = (PhotoView) view.findViewById(R.id.photobg);
		final ImageView playmedia = (ImageView) view
				.findViewById(R.id.viewerplay);
		final String p = (String) paths.get(position);
		ImageView recordBtn = (ImageView) view.findViewById(R.id.recordbtn);
		iv.setMaximumScale(6f);
		// Tagging with the path lets refreshPage and PageLoadTask find this view later to swap in
		// the larger bitmap.
		iv.setImageBitmap(loadBitmap(p));
		iv.setTag(p);
		// An existing file at the path shows the play button and the re-record image; a missing
		// one hides play and shows the plain record image.
		if (new File(p).exists()) {
			playmedia.setVisibility(View.VISIBLE);
			recordBtn.setImageResource(R.drawable.rerecordbtn);
		} else {
			playmedia.setVisibility(View.INVISIBLE);
			recordBtn.setImageResource(R.drawable.recordbtn);
		}
		playmedia.setOnClickListener(new PlayClickListener(this, p));
		recordBtn.setOnClickListener(new RecordClickListener(this, position));
		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reloads the current page's bitmap after the pages are rebuilt.
		refreshPage(currentPosition);
	}

}
