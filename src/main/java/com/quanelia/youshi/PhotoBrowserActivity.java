/*
 * Pages through images given as a SparseArray that maps int keys to URL strings. createIntent
 * flattens the array into parallel key and value lists, and initViews rebuilds it, attaches an
 * ImagePagerAdapter and moves to the page whose key equals the current key. The save item appears
 * only when AQuery already has the current image cached. Saving names the file with the URL in
 * Base64 and hands the bitmap to SaveBitmapTask. insertImage registers a local file path with
 * MediaStore.
 */
package com.quanelia.youshi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;
import com.quanelia.youshi.adapter.ImagePagerAdapter;
import com.quanelia.youshi.view.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoBrowserActivity extends BaseActivity {

	private static final String EXTRA_DSTLIST = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_DSTLIST";
	private static final String EXTRA_VALUE_LIST = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_VALUE_LIST";
	private static final String EXTRA_CURRENT_KEY = "com.quanelia.youshi.PhotoBrowserActivity.EXTRA_CURRENT_KEY";

	HackyViewPager viewPager;
	private AQuery aQuery;
	File saveDir;
	SparseArray photos = null;
	ViewPager.OnPageChangeListener pageChangeListener = new PhotoPageChangeListener(this);

	/**
	 * Keys and values go into two lists at matching indexes, and initViews pairs them back by
	 * index. Values are stored as a string list and later cast to String, so each value must be a
	 * String.
	 */
	public static Intent createIntent(
			Context context,
			SparseArray sparseArray,
			int currentKey){
		Intent intent = new Intent(context, PhotoBrowserActivity.class);
		ArrayList<Integer> dstList = new ArrayList<>();
		ArrayList valueList = new ArrayList();
		int i = 0;
		while (i < sparseArray.size()){
			dstList.add(sparseArray.keyAt(i));
			valueList.add(sparseArray.valueAt(i));
			i += 1;
		}
		intent.putIntegerArrayListExtra(EXTRA_DSTLIST, dstList);
		intent.putStringArrayListExtra(EXTRA_VALUE_LIST, valueList);
		intent.putExtra(EXTRA_CURRENT_KEY, currentKey);
		return intent;
	}

	/**
	 * BUCKET_ID is the path's hashCode, so the same path always gets the same bucket id.
	 * DATE_TAKEN is the current time in milliseconds. The method returns whatever Uri the content
	 * resolver gives back for the new row.
	 */
	public static Uri insertImage(Context context, String title,
								  String localPath){

		ContentValues newValues = new ContentValues();

		newValues.put(Images.ImageColumns.TITLE, title);
		newValues.put(Images.ImageColumns.DATE_TAKEN,
				System.currentTimeMillis());
		newValues.put(Images.ImageColumns.BUCKET_ID,
				localPath.hashCode());
		newValues.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, title);
		newValues.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
		newValues.put(Images.ImageColumns.DESCRIPTION, new String());
		newValues.put(MediaStore.Images.ImageColumns.DATA, localPath);

		Uri uri = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				newValues);
		return uri;
	}

	/**
	 * The save runs in SaveBitmapTask instead of on the calling thread.
	 */
	private void saveImage(Bitmap bitmap, String fileName) {
		new SaveBitmapTask(this, fileName, bitmap).execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_chat_images;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		saveDir = new File(Environment.getExternalStorageDirectory() + "/Youshi", "Image");
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		syncUi.setEnabled(true);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		// The pager's lock state is restored from the "isLocked" key and defaults to unlocked.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
			viewPager.setLocked(isLocked);
		}

		ArrayList dstList = getIntent().getIntegerArrayListExtra(EXTRA_DSTLIST);
		ArrayList valueList = getIntent().getStringArrayListExtra(EXTRA_VALUE_LIST);
		photos = new SparseArray();
		// The two lists are paired by index, so element i of each makes one entry.
		for (int i = 0; i < dstList.size(); i++){
			photos.put((Integer) dstList.get(i), valueList.get(i));
		}
		aQuery = new AQuery(this);
		syncUi.setText((CharSequence) getString(R.string.picture));
		// The label is the "Index" extra plus one, over the photo count. Index 2 with 5 photos
		// gives "3/5", and a missing extra gives "1/5".
		syncUi.setError(String.valueOf(getIntent().getIntExtra("Index", 0) + 1)+ "/" + String.valueOf(photos == null ? 0 : photos.size()));
		int currentKey = getIntent().getIntExtra(EXTRA_CURRENT_KEY, 0);
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(photos, this);
		viewPager.setAdapter(imagePagerAdapter);
		viewPager.addOnPageChangeListener(pageChangeListener);

		// SparseArray keeps keys in ascending order, so pager positions follow key order. With
		// keys {3, 7, 9} and currentKey 7, the pager opens at page 1. If no key matches, it stays
		// at page 0.
		for (int i = 0; i < photos.size(); i++){
			if (photos.keyAt(i) == currentKey){
				viewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		// The pager position is used as the SparseArray index, which relies on the adapter laying
		// out pages in the same order as photos.
		Bitmap bitmap = aQuery.getCachedImage((String) photos.valueAt(viewPager.getCurrentItem()));
		if (bitmap != null) {
			menu.findItem(R.id.action_save_menu).setVisible(true);
		} else {
			menu.findItem(R.id.action_save_menu).setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_save_menu:
			String imageUrl = (String) photos.valueAt(viewPager.getCurrentItem());
			// Base64 of the URL gives a name derived from the URL. DEFAULT mode inserts line
			// breaks, which the regex below strips out.
			String name = Base64.encodeToString(imageUrl.getBytes(), Base64.DEFAULT);
			if (name != null) {
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(name);
				name = m.replaceAll("");
			}
			saveImage(aQuery.getCachedImage(imageUrl), name);
			return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

}
