/*
 * Backs a two-way grid of page images. Callers fill the list returned by getItems in place and
 * mark one position as selected. Each cell then shows its 1-based number, a highlight if it is the
 * selected one, and an image decoded from the item's title, which is read as a file path. The
 * adapter registers itself as the grid's scroll listener so it can pause and resume Picasso
 * requests tagged with its context as scrolling changes.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetor.microlectureworkshop.c.PageItem;
import com.velbetor.youshi.R;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.quanelia.zenolib.util.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter implements TwoWayAbsListView.OnScrollListener {
	
	private Context context;
	/**
	 * Created lazily by getItems; while null the grid reports zero cells and getPageItem returns
	 * null.
	 */
	private ArrayList items = null;
	private TwoWayGridView gridView;
	private int selectedIndex = 0;
	
	public ImageGridAdapter(Context context, TwoWayGridView gridView) {
		this.context = context;
		this.gridView = gridView;
		gridView.setOnScrollListener(this);
	}
	
	/**
	 * Returns the live list, not a copy, so additions appear in the grid after the caller calls
	 * notifyDataSetChanged.
	 */
	public ArrayList getItems() {
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}
	
	/**
	 * Only stores the index; cells repaint their highlight the next time they are bound.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	@Override
	public void onScrollStateChanged(TwoWayAbsListView view, int scrollState) {
		Picasso pcs  = Picasso.with(context);
		// keep Picasso fetching while idle or touch-scrolling, pause it in any other state
		if (scrollState != 0 && scrollState != 1) {
			pcs.pauseTag(context);
		} else {
			pcs.resumeTag(context);
		}
	}

	@Override
	public void onScroll(TwoWayAbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public PageItem getPageItem(int position) {
		return (items == null) ? null : (PageItem) items.get(position);
	}
	
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPageItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myimages_item, parent, false);
		}
		
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.relatebg);
		int selectedIndex = getSelectedIndex();
		if (selectedIndex == position) {
			rl.setBackgroundResource(R.drawable.greenbg);
		} else {
			rl.setBackgroundResource(R.drawable.item_selected_background);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageitem);
		TextView tv = (TextView) convertView.findViewById(R.id.pagenumber);
		tv.setText("" + (position + 1));
		// The title doubles as the image file path, and the bitmap is decoded synchronously on
		// every bind with 320 by 480 as the requested size.
		String path = ((PageItem) items.get(position)).getTitle();
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 320, 480);
		iv.setImageBitmap(bitmap);
		return convertView;
	}

}
