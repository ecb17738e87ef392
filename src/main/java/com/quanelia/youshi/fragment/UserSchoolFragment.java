package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.BaseActivity;
import com.quanelia.youshi.fragment.base.BaseWebviewFragment;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.ZenoAccountKey;

public class UserSchoolFragment extends BaseWebviewFragment
{
	private  String currentUrl = new String();
	public static UserSchoolFragment newInstance()
	{
		return new UserSchoolFragment();
	}
	
    @Override
    public void a(Menu menu, MenuInflater inflater) {
    	// Inside a BaseActivity whose drawerLayout answers true to f(Gravity.LEFT), no menu is
    	// inflated, not even the parent's.
    	if(k() instanceof BaseActivity)
        {
    		if(((BaseActivity)k()).drawerLayout != null
    				&&((BaseActivity)k()).drawerLayout.f(Gravity.LEFT))
    			return;
        }
        super.a(menu, inflater);
        inflater.inflate(R.menu.discovery_fragment_menu, menu);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		c(true);
		Bundle bundle = AccountManager2.getInstance(k()).getAccount().getExtras();
		// The start page comes from the account extras under ZenoAccountKey.WEBSITE; if it is
		// empty nothing loads.
		String url=bundle
				.getString(ZenoAccountKey.WEBSITE.getKey());
		if(!TextUtils.isEmpty(url))
		{
			currentUrl = url;
			getWebView().loadUrl(url);
		}
	}
    
	@Override
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links containing "m3u8" go to an external player as video/3gpp; the WebView stays put
        // and currentUrl is unchanged, so refresh reloads the page that held the link.
        if (url.contains("m3u8")){//视频点击事件
        	Intent mIntent = new  Intent(Intent.ACTION_VIEW);
        	Uri uri = Uri.parse(url);
        	mIntent.setDataAndType(uri, "video/3gpp");
        	a(mIntent);
            return true;
        }
        currentUrl = url;
		return false;
	}

    @Override
    public boolean a(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
        case R.id.action_website_refresh:
        	getWebView().loadUrl(currentUrl);
        	break;
        default:
        	handled = super.a(item);
        	break;
        }
        
        return handled;
    }
	
}
