/*
 * Pages through a SparseArray of image URIs, one zoomable PhotoView page each. instantiateItem
 * inflates a page, shows a cached bitmap directly or starts an AQuery download with a progress
 * bar, and returns the page view itself as the key, which isViewFromObject compares by identity
 * and destroyItem removes from the container.
 */
package com.quanelia.youshi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
	private SparseArray images;
	AppCompatActivity activity;

	public ImagePagerAdapter(SparseArray images, AppCompatActivity activity) {
		this.images = images;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null array is treated as empty, giving zero pages.
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_youshi_image, container, false);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.imageview_backdrop);
		// Pages follow index order, not keys: position 2 reads valueAt(2), the third entry in
		// ascending key order.
		String uri = (String) images.valueAt(position);
		// The launcher icon shows until the real bitmap is set.
		imageView.setImageResource(R.drawable.ic_launcher);
		
		// use the cached bitmap if there is one, otherwise load it while showing the progress bar
		AQuery aq = new AQuery(view);
		if(aq.getCachedImage(uri) != null) {
			aq.id(R.id.progress_bar).visibility(View.GONE);
			aq.id(imageView).image(aq.getCachedImage(uri));
		}
		else {
			aq.id(imageView).progress(R.id.progress_bar).image(uri, false, true, 0, R.drawable.default_source_pic, new ImageLoadCallback(this));
		}

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
