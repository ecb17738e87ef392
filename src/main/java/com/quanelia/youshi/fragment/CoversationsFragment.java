/*
 * Shows the current account's conversations, newest first, in a list fed by a CursorLoader, with a
 * floating action button. It also hosts a ViewPager whose page scrolls use a FixedDurationScroller
 * swapped in by reflection. When an account exists, view setup wires the adapter, starts loader 0
 * with this fragment as callbacks, and sends a web request for the account's activity info through
 * a callback holding this fragment. The loader passes each cursor into the adapter and clears it
 * on reset.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.velbetor.youshi.R;
import com.quanelia.youshi.adapter.ConversationAdapter;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.fragment.base.BaseFloatActionListFragment;
import com.quanelia.youshi.widget.FixedDurationScroller;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.MessageEntry;
import com.quanelia.zenolib.soap.ZenoWebClient;

import java.lang.reflect.Field;

public class CoversationsFragment extends BaseFloatActionListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * getClass() gives the runtime class, so a subclass gets its own simple name here.
     */
    protected String tag = getClass().getSimpleName();
    
    private ConversationAdapter adapter;
    private Account2 account;
    ViewPager viewPager;
    
    
    public static CoversationsFragment newInstance(){
    	CoversationsFragment  f = new CoversationsFragment();
    	return f;
    }
    // Replaces the ViewPager's private scroller field via reflection
    private void setScroller(Context context,ViewPager viewpager){
    	Class<?> viewpagerClass = ViewPager.class;
    	Field scrollerField;
		try {
			// getDeclaredField looks only at fields declared by ViewPager itself, not its
			// superclasses, so a missing field named m raises NoSuchFieldException.
			scrollerField = viewpagerClass.getDeclaredField("m");
	    	scrollerField.setAccessible(true);
	    	FixedDurationScroller scroller = new FixedDurationScroller(context,new AccelerateInterpolator()); 
	        // Page scrolls driven by this scroller use a 500 ms duration and an accelerating
	        // interpolator.
	        scroller.setFixedDuration(500);
	    	scrollerField.set(viewpager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	  
    }

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_coversations;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.activity_pager);
		setScroller(getActivity(), viewPager);
        account = AccountManager2.getInstance(getActivity()).getCurrentAccount();
        // Without an account the button, adapter, loader and sync are never set up. So
        // onCreateLoader, which reads account, is only reached when account is non-null.
        if(account!=null){
            c(true);
            floatingActionButton = (FloatingActionButton) view.findViewById(R.id.fabbutton);
            floatingActionButton.setDrawable(getResources().getDrawable(R.drawable.ic_action_menu_overflow));
            floatingActionButton.setOnClickListener(new ConversationsFabClickListener(this));
            adapter = new ConversationAdapter(getActivity(), getListView());
    		setListAdapter(adapter);
    		// Calling initLoader again with id 0 reuses the existing loader instead of creating a
    		// new one.
    		getLoaderManager().initLoader(0, null, this);
    		ZenoWebClient zenoWebClient = ZenoWebClient.newInstance();
    		ConversationsSyncCallback callback = new ConversationsSyncCallback(this);
    		zenoWebClient.setCallback(callback).getActivityInfo(account.getUserId());
        }
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting on "msg_createtime desc" puts the newest conversations first.
        Uri uri = MessageEntry.buildConversationsUri(account.getUserId());
		return new CursorLoader(getActivity(), uri, 
				null,  
				null, null,
				"msg_createtime desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.setCursor(data);
        // The list is revealed with animation when r() returns true, and without animation
        // otherwise.
        if (r()) {	
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
        setEmptyText(a(R.string.empty_conversation_info));    
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// CursorLoader closes the old cursor on reset, so the adapter must drop its reference to
		// it.
		adapter.setCursor(null);
	}
	@Override
	public void g() {
		// The button reference is cleared before super.g() runs.
		floatingActionButton = null;
		super.g();
	}
	
	
}
