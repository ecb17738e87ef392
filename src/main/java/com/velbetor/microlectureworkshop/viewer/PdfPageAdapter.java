/*
 * Fills a two-way grid of page thumbnails from a list of paths, numbering cells from 1 and
 * bordering the selected page. Each bind builds its thumbnail synchronously, with no cache. A path
 * that exists is decoded from file; otherwise the page number is read from the parent folder's
 * name and the page is rendered from the PDF core. The adapter registers as the grid's scroll
 * listener and records the first visible cell and the visible count.
 */
package com.velbetor.microlectureworkshop.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.velbetor.youshi.R;
import com.jess.ui.TwoWayAbsListView;
import com.jess.ui.TwoWayGridView;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class PdfPageAdapter extends BaseAdapter implements TwoWayAbsListView.OnScrollListener {

	private Context context = null;
	private ArrayList paths = null;
	private MuPDFCore pdfCore = null;

	private TwoWayGridView gridView = null;
	private boolean autoLoad = true;
	private int selectedPage = 0;
	private int firstVisible, visibleCount;
	private int updateCount = 0;
	private boolean selectionChanged = false;

	public PdfPageAdapter(Context context, TwoWayGridView grid,
			MuPDFCore pdfCore) {
		this.context = context;
		this.gridView = grid;
		this.pdfCore = pdfCore;
		this.gridView.setOnScrollListener(this);
	}

	public int getSelectedPage() {
		return selectedPage;
	}

	/**
	 * Folder name 3 yields page index 2, and a 600 by 800 page renders at 20 percent as 120 by
	 * 160; an existing file is decoded with 150 by 200 as the requested size. Errors are printed
	 * and leave the thumbnail null.
	 */
	public Bitmap loadThumbnail(String file) {
		Bitmap thumbnail = null;
		File path = new File(file);
		if (!path.exists()) {
			// the parent folder is named after the 1-based page number
			try {
				int page = Integer.parseInt(new File(file).getParentFile()
						.getName());
				if (pdfCore != null) {
					PointF size = pdfCore.getPageSize(page - 1);
					Point displaySize = new Point((int) (0.2f * size.x),
							(int) (0.2f * size.y));
					thumbnail = pdfCore.drawPage(page - 1, displaySize.x,
							displaySize.y, 0, 0, displaySize.x, displaySize.y);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			thumbnail = BitmapUtils.decodeSampledBitmap(file, 150, 200);
		}
		return thumbnail;
	}

	/**
	 * Sets the flag along with the page; the grid shows the new highlight only when it rebinds its
	 * cells.
	 */
	public void setSelectedPage(int pos) {
		selectedPage = pos;
		selectionChanged = true;
	}

	@Override
	public void onScrollStateChanged(TwoWayAbsListView view,
			int scrollState) {

	}

	@Override
	public void onScroll(TwoWayAbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
	}

	public void setPaths(ArrayList files) {
		this.paths = files;
	}

	public void incrementUpdateCount() {
		updateCount++;
	}

	@Override
	public int getCount() {
		if (paths == null) {
			return 0;
		} else {
			return paths.size();
		}
	}

	/**
	 * Items carry no data or distinct ids here; cells are built from the paths and the position
	 * alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myimages_item, parent, false);
		}

		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.relatebg);
		if (this.getSelectedPage() == position) {
			rl.setBackgroundResource(R.drawable.greenborder);
		} else {
			// Resource 0 clears the background, removing a border left on a recycled cell that was
			// previously the selected one.
			rl.setBackgroundResource(0);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.imageitem);
		TextView tv = (TextView) convertView.findViewById(R.id.pagenumber);
		String nu = String.valueOf(position + 1);
		tv.setText(nu);
		// The tag is the page path, identifying which page this image shows.
		iv.setTag(paths.get(position));
		iv.setImageBitmap(loadThumbnail((String) paths.get(position)));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

}
