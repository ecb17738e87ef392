/*
 * Replaces the list's layout with a grid sized to the RecyclerView's current width, fitting as
 * many 300dp columns as will go, with at least one. ListResponseListener queues it with post
 * rather than calling it directly.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;

class GridLayoutRunnable implements Runnable {
	final ListResponseListener holder;

	GridLayoutRunnable(ListResponseListener listResponseListener) {
		this.holder = listResponseListener;
	}

	@Override
	public void run() {
		float itemWidthDp = 300.0F;
		// Example: on a 1080px-wide view at density 3.0, 300dp is 900px, and 1080/900 truncates to
		// 1 column. A width of 0 also ends up as 1 column because of the Math.max floor.
		float itemWidthPx = TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						itemWidthDp,
						holder.fragment.getResources().getDisplayMetrics());

		// 至少一列
		int spanCount = Math.max(1, (int) (holder.fragment.recyclerView.getWidth() / itemWidthPx));
		GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.fragment.getActivity(),
				spanCount);

		holder.fragment.recyclerView.setLayoutManager(gridLayoutManager);
	}
}
