/*
 * Shows a web page in the base fragment's WebView and interprets custom links from it in
 * shouldOverrideUrlLoading. An open: link to a .txt file starts text-to-speech by posting a
 * TextLoader to ttsHandler. After the download, StartSpeakingTask and SpeechSynthesisListener
 * speak the lines in a loop, sharing lines, index and synthesizer across the background and UI
 * threads. onViewCreated must run before any link is handled, since it creates ttsHandler, and
 * onDestroyView stops playback and ends that thread.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.fragment.base.BaseFragment;
import com.squareup.okhttp.OkHttpClient;

import java.net.URLDecoder;
import java.util.ArrayList;

public class WebFragment extends BaseFragment {
    static String TAG = WebFragment.class.getSimpleName();
    private String currentUrl = "http://portal.example/mobile/default.aspx";
    private String textUrl;
    SpeechSynthesizer synthesizer;
    /**
     * Holds the non-empty lines of the current text, filled by TextLoader and read by the speaking
     * classes.
     */
    ArrayList lines = new ArrayList();
    OkHttpClient httpClient = new OkHttpClient();
    private InitListener initListener = new SpeechInitListener(this);
    int index = 0;
    SynthesizerListener synthesizerListener = new SpeechSynthesisListener(this);
    /**
     * Bound to the "tts" HandlerThread created in onViewCreated, so TextLoader's network call
     * stays off the UI thread.
     */
    private Handler ttsHandler;
    /**
     * Kept so a queued download can be removed when a new text starts or the view is destroyed.
     */
    private TextLoader loadTask;

    public static WebFragment newInstance(String defaultUrl){
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_DEFAULT_URL",defaultUrl);
        WebFragment bf  = new WebFragment();
        bf.setArguments(bundle);
        Log.e(TAG, defaultUrl);
        return bf;
    }

    public static WebFragment newInstanceWithToolbar(boolean showToolbar, String title,String defaultUrl){
        Bundle bundle = new Bundle();
        WebFragment bf  = new WebFragment();
        // The toolbar flag is applied only when the host activity is an AppCompatActivity with an
        // action bar.
        bundle.putBoolean("EXTRA_SHOW_TOOLBAR", showToolbar);
        bundle.putString("EXTRA_DEFAULT_URL", defaultUrl);
        bundle.putString("EXTRA_SHOW_TITLE",title);
        bf.setArguments(bundle);
        return bf;
    }

    /**
     * Called by StartSpeakingTask before each new text, so the voice follows that text's detected
     * language.
     */
    final void configureVoice(String voice) {
        synthesizer.setParameter("engine_type", "cloud");
        synthesizer.setParameter("voice_name", voice);

        // 设置合成语速
        synthesizer.setParameter("speed", String.valueOf(40));
        // 设置合成音调
        synthesizer.setParameter("pitch", String.valueOf(50));
        // 设置合成音量
        synthesizer.setParameter("volume", String.valueOf(85));
        // 设置播放器音频流类型
        synthesizer.setParameter("stream_type", String.valueOf(3));
    }

    private void loadCurrentUrl(){
        getWebView().loadUrl(this.currentUrl);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // Prefixes are matched on the decoded form of the link. A decoding failure, or any
            // later exception, falls to the catch and returns false.
            String deUrl = URLDecoder.decode(url,"utf-8");
             Log.v(TAG, deUrl);
            if (deUrl.startsWith("open:url=")) {
                if(deUrl.contains(".txt")){
                    int pos = deUrl.lastIndexOf(".txt");
                    // Keeps the part up to and including the last ".txt". Example:
                    // "open:url=dir/a.txt?x=1" gives "dir/a.txt".
                    textUrl = deUrl.substring("open:url=".length(), pos + 4); // ".txt"
                    // Any download still queued is dropped, and the old synthesizer is stopped and
                    // destroyed before a fresh one is created, so only the new text plays.
                    if(loadTask!=null) ttsHandler.removeCallbacks(loadTask);
                    if(null!=synthesizer){
                        synthesizer.stopSpeaking();
                        synthesizer.destroy();
                    }
                    synthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), initListener);
                    loadTask = new TextLoader(this,textUrl);
                    ttsHandler.post(loadTask);

                }else{
                    String currentUrl = deUrl.substring("open:url=".length());
                    // The user id is added as a query parameter: "page" becomes "page?user=<id>",
                    // and "page?a=1" becomes "page?a=1&user=<id>".
                    if (!currentUrl.contains("?")) {
                        currentUrl = currentUrl + "?user=" + AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
                    } else {
                        currentUrl = currentUrl + "&user=" + AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
                    }
                    // The page opens in a new WebFragment pushed onto the back stack, so a back:
                    // link returns here.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_main, WebFragment.newInstance(currentUrl))
                            .addToBackStack(null)
                            .commit();
                }
                // Returning true stops the WebView from navigating to the custom link itself.
                return true;
            }else if (deUrl.startsWith("friend:")){
                String uid = deUrl.substring("friend:".length());
                startActivity(DstInfoActivity.createContactIntent(getActivity(),uid));
                return true;
            }else if(deUrl.startsWith("close:url=")){
                // Stops the current reading; the synthesizer is not recreated until the next .txt
                // link.
                if(null!=synthesizer){
                    synthesizer.stopSpeaking();
                    synthesizer.destroy();
                }

                return true;
            }else if (deUrl.startsWith("root:")) { //返回首页
                ((BaseActivity)getActivity()).syncUi.isFocused();
                return true;
            } else if (deUrl.startsWith("back:")) { //文章回退
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            }else{
                // Ordinary links are left to the WebView. Only currentUrl is updated, with the
                // user parameter added, so that a refresh reloads that address.
                if(!deUrl.contains("?")){
                    this.currentUrl = deUrl+"?user="+AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
                }else{
                    this.currentUrl = deUrl+"&user="+AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.discovery_fragment_menu, menu);
    }

    @Override
    public void onDestroyView() {
        // Removes any queued download, ends the tts thread's looper so it does not outlive the
        // view, stops the synthesizer and blanks the WebView before the base class tears the view
        // down.
        if(null!=loadTask)ttsHandler.removeCallbacks(loadTask);
        if(null!=ttsHandler)ttsHandler.getLooper().quit();
        if(null!=synthesizer){
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        getWebView().loadUrl("about:blank");
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()){
            case R.id.action_website_refresh:{
                // Refresh reloads currentUrl, which includes the user parameter once a plain link
                // has been followed.
                loadCurrentUrl();
            } break;
            default:{
                handled = super.onOptionsItemSelected(item);
            } break;
        }
        return handled;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A synthesizer and the tts thread are created for each view, matching their teardown in
        // onDestroyView.
        synthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), initListener);
        HandlerThread tts = new HandlerThread("tts");
        tts.start();
        ttsHandler = new Handler(tts.getLooper());
        Bundle args = getArguments();
        if(null!=args&&args.containsKey("EXTRA_DEFAULT_URL")){
            this.currentUrl = args.getString("EXTRA_DEFAULT_URL");
            Log.v(TAG, currentUrl);
            loadCurrentUrl();
        }else{
            loadCurrentUrl();
        }
        // The toolbar is shown or hidden only when the flag was passed, as newInstanceWithToolbar
        // does; plain newInstance leaves it unchanged.
        if(null!=args&&getArguments().containsKey("EXTRA_SHOW_TOOLBAR")&&getActivity() instanceof AppCompatActivity){
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if(null!=actionBar) {
                if (getArguments().getBoolean("EXTRA_SHOW_TOOLBAR",false))
                    actionBar.show();
                else
                    actionBar.hide();
            }
        }
    }

}
