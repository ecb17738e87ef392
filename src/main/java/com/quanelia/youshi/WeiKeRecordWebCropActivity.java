/*
 * A full-screen in-app browser used to capture a web page as an image. The custom action bar holds
 * back, forward, refresh, stop, crop and close buttons bound through AQuery, plus an address field
 * whose suggestions come from a saved history set. Crop starts a PictureSaveTask on the WebView's
 * picture. When a later result comes back OK, the path of cropFile is returned to the caller as
 * the filepath extra.
 */
package com.quanelia.youshi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.velbetor.youshi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class WeiKeRecordWebCropActivity extends BaseActivity implements
		View.OnClickListener {

	AlertDialog dialog;

	String homeUrl = "http://portal.example/index.aspx";

	AQuery aq;

	AutoCompleteTextView urlInput;

	WebView webView;

	/**
	 * Set on the first crop tap; while it stays non-null, further taps start nothing.
	 */
	PictureSaveTask cropTask;
	ProgressDialog progressDialog;
	File cropFile;

	/**
	 * Matches text that already carries a scheme (http, https, file, inline,
	 * data, about, javascript) or user info before an "@".
	 */

	public static final Pattern URL_PATTERN = Pattern
			.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");

	/**
	 * 编辑输入网址事件
	 */
	private TextView.OnEditorActionListener editorListener = new UrlEditorListener(this);

	private WebChromeClient chromeClient = new ProgressChromeClient(this);

	private WebViewClient webViewClient = new PageWebViewClient(this);

	/**
	 * True for text to be treated as a search query: text that is non-empty after normalizing and
	 * trimming and matches neither the platform web URL pattern nor URL_PATTERN. For example,
	 * "hello world" is a query, while "foo.com" matches WEB_URL and is not.
	 */
	public static boolean isSearchText(String url) {
		url = normalizeUrl(url).trim();
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return ((!Patterns.WEB_URL.matcher(url).matches()) && (!URL_PATTERN
				.matcher(url).matches()));
	}

	public static String normalizeUrl(String inUrl) {
		String url = inUrl;
		boolean justScheme = true;
		// With no colon the index is -1 and the loop is skipped. A non-letter before the colon
		// stops the loop and leaves the scheme as it was.
		int colonIndex = url.indexOf(':');
		for (int i = 0; i < colonIndex; i++) {
			char cur = url.charAt(i);
			if (!Character.isLetter(cur)) {
				break;
			}
			justScheme &= Character.isLowerCase(cur);
			if (i == colonIndex - 1 && !justScheme) {
				// this handles, e.g., a URL like "HTTP://foo.com"
				url = url.substring(0, colonIndex).toLowerCase() + url.substring(colonIndex);
			}
		}
		// Text that already has both slashes is left alone. replaceFirst takes a regex, but "/"
		// and ":" match themselves.
		if (url.startsWith("http://") || url.startsWith("https://")) {
		} else {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				if (url.startsWith("http:/") || url.startsWith("https:/")) {
					url = url.replaceFirst("/", "//");
				} else {
					url = url.replaceFirst(":", "://");
				}
			}
		}
		return url;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.website_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_website_crop);
		findViewById(R.id.right_layout).setVisibility(View.VISIBLE);
		aq = new AQuery(this);
		aq.id(R.id.action_back_btn).clicked(this);
		aq.id(R.id.action_refresh).clicked(this);
		aq.id(R.id.action_cropwebsite).clicked(this);
		aq.id(R.id.action_website_cancel).clicked(this);
		aq.id(R.id.action_forward).clicked(this);
		aq.id(R.id.action_back).clicked(this);
		urlInput = (AutoCompleteTextView) findViewById(R.id.websiteET);
		// Suggestions appear after one typed character.
		urlInput.setThreshold(1);
		urlInput.setOnEditorActionListener(editorListener);

		webView = (WebView) findViewById(R.id.webview);
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		dialog = new AlertDialog.Builder(this).create();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);

		// Passed-in HTML is rendered against a fixed base URL so its relative links resolve;
		// without it, no page is loaded here.
		if (getIntent().hasExtra("content")) {
			String content = getIntent().getStringExtra("content");
			webView.loadDataWithBaseURL("http://learn.portal.example", content,
					"text/html", "utf-8", "");
		}

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		Set<String> urls = preferences.getStringSet("webhistory",
				new HashSet<String>());
		// The stored set is copied into a list for the adapter, so suggestions follow the set's
		// iteration order.
		List<String> history = new ArrayList<String>(urls);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, history);
		urlInput.setAdapter(adapter);
		urlInput.setOnItemClickListener(new WebCropItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the window goes away, and the field is cleared.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Steps back once in the WebView history if possible and reports whether it did. onBackPressed
	 * uses this, so back walks the page history before leaving the screen.
	 */
	private boolean hideHardwareMenuKey() {
		boolean hide = false;
		if (webView.canGoBack()) {
			webView.goBack();
			hide = true;
		}

		return hide;
	}

	private boolean goForwardInWebView() {
		boolean hide = false;
		if (webView.canGoForward()) {
			webView.goForward();
			hide = true;
		}

		return hide;
	}

	final void updateNavButtons() {
		aq.id(R.id.action_back).enabled(webView.canGoBack());
		aq.id(R.id.action_forward).enabled(webView.canGoForward());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code is not checked, so any OK result returns cropFile's path, which must be
		// set by then.
		if (resultCode == RESULT_OK) {
			String path = cropFile.getPath();
			Intent intent = new Intent().putExtra("filepath", path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		boolean hide = hideHardwareMenuKey();

		if (!hide) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back_btn:
			finish();
			break;
		case R.id.action_refresh:
			webView.loadUrl(homeUrl);
			break;
		case R.id.action_website_cancel:
			webView.stopLoading();
			break;
		case R.id.action_back:
			hideHardwareMenuKey();
			break;
		case R.id.action_forward:
			goForwardInWebView();
			break;
		case R.id.action_cropwebsite:
			if (cropTask == null) {
				cropTask = new PictureSaveTask(this);
				cropTask.execute(webView.capturePicture());
			}
			break;
		default:
			break;
		}

	}
}
