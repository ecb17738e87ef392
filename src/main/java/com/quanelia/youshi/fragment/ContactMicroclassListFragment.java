/*
 * Shows a user's microclass list in a grid with pull-to-refresh and a loading spinner. Views are
 * looked up in onCreateView. onActivityCreated then reads the user id from the arguments, puts the
 * screen into its loading state and starts a web request whose result goes to a
 * MicroclassListCallback holding this fragment. The refresh listener gets the same id. Outside
 * code can also attach or remove the grid's scroll listener through the ScrollListenerHost
 * methods.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velbetor.youshi.R;
import com.quanelia.zenolib.soap.ZenoWebClient;

public class ContactMicroclassListFragment extends Fragment implements ScrollListenerHost{
	private ProgressBar loadingSpinner;
	GridView gridView;
	LinearLayout emptyLayout;
	SwipeRefreshLayout swipeRefresh;
	
	
	public static ContactMicroclassListFragment newInstance(String userId){
		ContactMicroclassListFragment fragment = new ContactMicroclassListFragment();
		Bundle args = new Bundle();
		args.putString("com.quanelia.youshi.fragment.ContactMicroclassListFragment.EXTRA_USERID", userId);
		fragment.setArguments(args);
		return fragment;
	}
	private void loadMicroclasses(String userId){
		// The result is handed to the callback, which is given this fragment rather than returned
		// here.
		ZenoWebClient.newInstance().setCallback(new MicroclassListCallback(this)).getWeiKeCc(userId);
	}
	private void showEmpty(boolean show){
		loadingSpinner.setVisibility(show?View.GONE:View.VISIBLE);
		emptyLayout.setVisibility(show?View.VISIBLE:View.GONE);
	}
	/**
	 * Passing false hides the grid and shows the spinner; passing true does the reverse.
	 */
	private void setContentVisible(boolean visible){
		this.gridView.setVisibility(visible?View.VISIBLE:View.GONE);
		this.loadingSpinner.setVisibility(visible?View.GONE:View.VISIBLE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_weike_grid, container,false);
		// The refresh indicator cycles through these three colors.
		swipeRefresh = (SwipeRefreshLayout)contentView.findViewById(R.id.main_swipe_refresh_layout);
		swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		this.gridView = (GridView)contentView.findViewById(R.id.weike_gridview);
		this.loadingSpinner=(ProgressBar)contentView.findViewById(R.id.loading_spinner);
		this.emptyLayout=(LinearLayout)contentView.findViewById(R.id.empty_layout);
		// The fields set here are used by onActivityCreated and the scroll-listener methods, so
		// those must run after this.
		return contentView;
	}
	@Override
	public void clearScrollListener() {
		// Passing null removes any listener set through setScrollListener.
		gridView.setOnScrollListener(null);
	}
	@Override
	public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
		gridView.setOnScrollListener(scrollListener);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments is null if the fragment was built without newInstance, and this line would
		// then throw.
		String userId = getArguments().getString("com.quanelia.youshi.fragment.ContactMicroclassListFragment.EXTRA_USERID");
		// The grid is hidden and the spinner shown before the request starts.
		setContentVisible(false);
		swipeRefresh.setOnRefreshListener(new MicroclassRefreshListener(this, userId));
		loadMicroclasses(userId);
	}
	
	
	
}
