/*
 * Loads defaultUrl into the base class's WebView, where an address passed in the arguments
 * replaces the built-in one, and handles links by their prefix. An open:url= link to a .txt file
 * is read aloud: a SpeakTask is posted to a background handler thread. Any other open:url= link is
 * shown in a new instance of this fragment, with the user id added. friend:, close:url=, root: and
 * back: links start DstInfoActivity, stop speech, show home and pop the back stack. Any other link
 * is saved in defaultUrl with the user id and returns false. The synthesizer is created in
 * onViewCreated, set up through setVoice, and released with the handler thread in g().
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.fragment.base.BaseWebviewFragment;
import com.quanelia.zenolib.accounts.AccountManager2;

import java.net.URLDecoder;
import java.util.ArrayList;

public class DiscoverisFragment extends BaseWebviewFragment {
	static final String EXTRA_DEFAULT_URL = "com.quanelia.youshi.fragment.DiscoverisFragment.EXTRA_DEFAULT_URL";
	static String TAG = DiscoverisFragment.class.getSimpleName();
	private String defaultUrl = "http://ws.school.example/mobile/default.aspx";
	private String speechUrl;
	private Handler ttsHandler;
	SpeechSynthesizer synthesizer;
	private SpeakTask speakTask;
	ArrayList pendingItems = new ArrayList();
	private InitListener initListener;
	int counter;
	SynthesizerListener synthListener;
	
	public static DiscoverisFragment newInstance() {
		return new DiscoverisFragment();
	}
	/**
	 * The URL goes into the arguments under EXTRA_DEFAULT_URL; onViewCreated reads it back and
	 * replaces the default address before the first load.
	 */
	public static DiscoverisFragment newInstance(String url){
		Bundle b = new Bundle();
		b.putString(EXTRA_DEFAULT_URL, url);
		DiscoverisFragment df = new DiscoverisFragment();
		df.g(b);
		Log.e(TAG, url);
		return df;
	}
	public DiscoverisFragment(){
		// The listeners are built here so initListener already exists when onViewCreated passes it
		// to createSynthesizer.
		initListener = new TtsInitListener(this);
		
		counter = 0;
		
		synthListener = new TtsSynthesizerListener(this);
	}

	/**
	 * Static bridge that gives code outside this class access to the private setVoice.
	 */
	static void access$2100(DiscoverisFragment fragment, String voice) {
		fragment.setVoice(voice);
	}
	
	/**
	 * Must run after onViewCreated has created the synthesizer; otherwise this throws
	 * NullPointerException.
	 */
	private void setVoice(String voice) {

		// 设置合成
		synthesizer.setParameter("engine_type", "cloud");

		// 设置发音人
		synthesizer.setParameter("voice_name", voice);

		// 设置语速
		synthesizer.setParameter("speed", String.valueOf(40));

		// 设置音调
		synthesizer.setParameter("pitch", String.valueOf(50));

		// 设置音量
		synthesizer.setParameter("volume", String.valueOf(85));

		// 设置播放器音频流类型
		synthesizer.setParameter("stream_type",
				String.valueOf(AudioManager.STREAM_MUSIC));

	}

	private void reloadPage() {
		getWebView().loadUrl(defaultUrl);
		if (j() != null)
			((BaseActivity) k()).g().h();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// no menu while the drawer is open
		if (k() instanceof BaseActivity) {
			BaseActivity a = (BaseActivity) k();
			if (a.drawerLayout != null) {
				if (a.drawerLayout.f(Gravity.LEFT)) {
					return;
				}
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.discovery_fragment_menu, menu);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		c(true);
		
		synthesizer = SpeechSynthesizer.createSynthesizer(this.k(),
				initListener);
		
		// Speech tasks run on this separate looper thread instead of the main thread; g() quits
		// it.
		HandlerThread ht = new HandlerThread("tts");
		ht.start();
		ttsHandler = new Handler(ht.getLooper());
		
		Bundle arg= j();
		// A URL from the arguments replaces the built-in default before the page first loads.
		if(arg!=null&&arg.containsKey(EXTRA_DEFAULT_URL)){
			defaultUrl = arg
					.getString(EXTRA_DEFAULT_URL);
			Log.v(TAG, defaultUrl);
			reloadPage();
			((BaseActivity)k()).g().h();
		}
		else reloadPage();
	}

	@Override
	public boolean a(MenuItem item) {
		boolean result = false;
		// Only the refresh item is handled here; every other id falls through to the base class.
		switch (item.getItemId()) {
		case R.id.action_website_refresh:
			reloadPage();
			return true;
		default:

		}
		result = super.a(item);
		return result;

	}

	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Decoding comes first so that the prefix checks also match escaped links.
			String tar = URLDecoder.decode(url, "utf-8");
			Log.v(TAG, tar);
			if (tar.startsWith("open:url=")) {
				if (tar.contains(".txt")) {
					// text links are read aloud instead of opened
					int start=tar.lastIndexOf(".txt");
					speechUrl = tar.substring("open:url=".length(),start+4);
					// A queued task is removed and current speech is stopped and destroyed before
					// the new reading is posted, so a reading already in progress is stopped
					// first.
					if(speakTask!=null){
						ttsHandler.removeCallbacks(speakTask);
					}
					if (synthesizer != null) {
						synthesizer.stopSpeaking();
						synthesizer.destroy();
					}
					ttsHandler.post(speakTask=new SpeakTask(this, speechUrl));
				} else {
					((BaseActivity)k()).g().h();
					String url2Open = tar.substring("open:url=".length());
					// Adds the user id with ? or &, depending on whether there is already a query:
					// "x.aspx" becomes "x.aspx?user=ID", and "x.aspx?a=1" becomes
					// "x.aspx?a=1&user=ID".
					if (!url2Open.contains("?")) {
						url2Open = url2Open + "?user="
								+ AccountManager2.getInstance(k()).getCurrentAccount().getUserId();
					} else {
						url2Open = url2Open + "&user="
								+ AccountManager2.getInstance(k()).getCurrentAccount().getUserId();
					}
					((BaseActivity)k()).g().h();
					m()
							.a()
							.b(R.id.fragment_main,
									DiscoverisFragment.newInstance(url2Open))
							.a((String) null).b();
				}
				// Returning true marks the link as handled, so the WebView does not load it.
				return true;
			} else if (tar.startsWith("friend:")) {
				String friendId = tar.substring("friend:".length());
				startActivity(DstInfoActivity.createIntent(k(), friendId));
				return true;
			} else if (tar.startsWith("close:url=")) {
				if (synthesizer != null) {
					synthesizer.stopSpeaking();
					synthesizer.destroy();
				}
				return true;
			}else if(tar.startsWith("root:")){
				((BaseActivity)k()).g().g();
				((BaseActivity)k()).getNavigation().showHome();
				return true;
			}else if(tar.startsWith("back:")){
				m().c();
				return true;
			}
			// Any other link is saved with the user id using the same ? or & rule, so a later
			// refresh reloads it; false is still returned.
			if (!tar.contains("?")) {
				defaultUrl = tar
						+ "?user="
						+ AccountManager2.getInstance(k()).getCurrentAccount()
								.getUserId();
			} else {
				defaultUrl = tar
						+ "&user="
						+ AccountManager2.getInstance(k()).getCurrentAccount()
								.getUserId();
			}

		} catch (Exception e) {
			// A failure, such as a malformed escape, is only logged, and the method returns false.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void g() {
		// Pending speech is removed and the tts looper stopped before the synthesizer is
		// destroyed.
		if (speakTask != null) {
			ttsHandler.removeCallbacks(speakTask);
		}
		if (ttsHandler != null) {
			ttsHandler.getLooper().quit();
		}
		if (synthesizer != null) {
			synthesizer.stopSpeaking();
			synthesizer.destroy();
		}
		if(j()==null||m().e()==0)((BaseActivity)k()).g().g();
		// A blank page replaces the current content before the base class's g() runs.
		getWebView().loadUrl("about:blank");
		super.g();
	}
}
