/*
 * Shows passed-in HTML in a WebView and lets the floating button save a snapshot of it for
 * cropping. A tap captures the view to a JPEG in an app folder on external storage and starts the
 * crop through AvatarHelper, which returns the file kept in savedFile. An OK result then returns
 * that path as the filepath extra.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WeikeRecordPreparActivity extends AppCompatActivity implements
		View.OnClickListener {

	private WebView webView;

	private File savedFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			String path = savedFile.getPath();
			Intent intent = new Intent().putExtra("filepath", path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {

		Bitmap bmp = BitmapUtils.captureWebView(webView);
		// Nothing is saved if the capture returns no bitmap.
		if (bmp == null) {
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsoluteFile() + "/Youshi/WebCacha");

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The file is named by the current time in milliseconds, so each tap writes a new
			// file.
			String filepath = dir.getAbsolutePath() + "/"
					+ System.currentTimeMillis() + ".jpg";
			OutputStream os = new FileOutputStream(filepath);
			// Quality 100 is the highest JPEG setting. The bitmap is recycled once written, as
			// only the file is used after this.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			bmp.recycle();
			savedFile = AvatarHelper.startCropImage(this, new File(
					filepath), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_layout);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

		webView = (WebView) findViewById(R.id.webview);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.floatingActionButton);
		fab.setVisibility(View.VISIBLE);
		fab.setOnClickListener(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		if (getIntent().hasExtra("content")) {

			String base;
			// A missing or empty base falls back to the default base URL.
			if (getIntent().hasExtra("base")) {
				base = getIntent().getStringExtra("base");
				
				if(TextUtils.isEmpty(base)){
					base = "http://learn.portal.example";
				}
			} else {
				base = "http://learn.portal.example";
			}

			String content = getIntent().getStringExtra("content");
			webView.loadDataWithBaseURL(base, content, "text/html", "utf-8", "");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
