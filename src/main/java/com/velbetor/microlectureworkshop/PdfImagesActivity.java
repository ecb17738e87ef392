package com.velbetor.microlectureworkshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFCore;
import com.velbetor.microlectureworkshop.myviewpager.ViewPager;
import com.velbetor.microlectureworkshop.viewer.PageViewerAdapter;
import com.velbetor.microlectureworkshop.viewer.PdfPageAdapter;
import com.velbetor.youshi.R;
import com.jess.ui.TwoWayGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the pages of a PDF, large in a pager and small in a strip below. A page can be recorded as
 * a micro class page; a recorded page shows its cover and can be played.
 */
public class PdfImagesActivity extends AppCompatActivity {

	public static final String EXTRA_PDF_PATH_STRING = "PdfImagesActivity.EXTRA_PDF_PATH_STRING";

	PdfPageAdapter pageAdapter;
	PageViewerAdapter viewerAdapter;
	/**
	 * One path per page: the cover of the page's recording in the class folder, named after the
	 * 1-based page number. While a page is not recorded the file does not exist and the page is
	 * drawn from the PDF.
	 */
	ArrayList pagePaths = new ArrayList();
	TwoWayGridView pageList;
	ViewPager viewPager;
	String documentPath;
	String documentName;
	MuPDFCore pdfCore;

	public static Intent newIntent(Context context, String path) {
		Intent intent = new Intent(context, PdfImagesActivity.class);
		intent.putExtra(EXTRA_PDF_PATH_STRING, path);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_images);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		documentPath = getIntent().getStringExtra(EXTRA_PDF_PATH_STRING);
		documentName = new File(documentPath).getName();
		setTitle(documentName);

		try {
			pdfCore = new MuPDFCore(this, documentPath);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.pdf_open_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		String classDir = MicroClassesRecordActivity.classDir(this, documentPath);
		for (int i = 1; i <= pdfCore.countPages(); i++) {
			pagePaths.add(classDir + "/" + i + "/_cover.jpg");
		}

		viewPager = (ViewPager) findViewById(R.id.pdf_viewpager);
		viewerAdapter = new PageViewerAdapter(this, viewPager, pdfCore);
		viewerAdapter.setPaths(pagePaths);
		viewerAdapter.setListener(new PdfPageListener(this));
		viewPager.setAdapter(viewerAdapter);

		pageList = (TwoWayGridView) findViewById(R.id.pdf_pagelist);
		pageAdapter = new PdfPageAdapter(this, pageList, pdfCore);
		pageAdapter.setPaths(pagePaths);
		pageList.setAdapter(pageAdapter);
		pageList.setOnItemClickListener(new PdfItemClickListener(this));
	}

	/**
	 * Shows the page in the pager and marks it in the strip.
	 */
	void showPage(int position) {
		viewerAdapter.setNotifyEnabled(true);
		viewPager.setCurrentItem(position, true);
		pageAdapter.setSelectedPage(position);
		pageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A saved page changes its cover: both views load it again.
		if (requestCode == 11111 && resultCode == RESULT_OK) {
			viewerAdapter.clearCache();
			viewerAdapter.notifyDataSetChanged();
			pageAdapter.incrementUpdateCount();
			pageList.post(new PdfAdapterRefreshTask(this));
			setResult(RESULT_OK);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		if (viewerAdapter != null) {
			viewerAdapter.cancelLoadTasks();
		}
		if (pdfCore != null) {
			pdfCore.onDestroy();
			pdfCore = null;
		}
		super.onDestroy();
	}
}
