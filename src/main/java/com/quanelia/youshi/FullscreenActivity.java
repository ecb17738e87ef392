/*
 * Shows micro class playback full screen, with a toolbar and a controls view that are hidden on a
 * timer. Taps on the play view or the fragment container go to ToggleBarClickListener. Hiding is
 * done by HideBarRunnable, posted on hideHandler through scheduleHide. onPostCreate starts the
 * first countdown, and onDestroy removes any hide that is still pending.
 */
package com.quanelia.youshi;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;

public class FullscreenActivity extends BaseActivity
{
	Toolbar toolbar;
	View controlsView;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_fullscreen;
	}

	private View.OnClickListener toggleClickListener = new ToggleBarClickListener(this);

	Handler hideHandler = new Handler();
	Runnable hideRunnable = new HideBarRunnable(this);

	/**
	 * Removing the pending runnable first means repeated calls restart the countdown instead of
	 * queuing several hides. The delay is in milliseconds.
	 */
	protected void scheduleHide(int delay)
	{
		hideHandler.removeCallbacks(hideRunnable);
		hideHandler.postDelayed(hideRunnable, delay);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar just passed to setSupportActionBar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		controlsView = findViewById(R.id.fullscreen_content_controls);

		MicroClassPlayView playView = (MicroClassPlayView) findViewById(R.id.draw_convas_view);
		playView.setOnClickListener(toggleClickListener);

		View view = findViewById(R.id.fragment_main);
		view.setOnClickListener(toggleClickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Schedule the first hide shortly after the activity has been created.
		scheduleHide(3000);
	}

	@Override
	protected void onDestroy()
	{
		// Removing the callback keeps a pending hide from running after the activity is destroyed.
		hideHandler.removeCallbacks(hideRunnable);
		super.onDestroy();
	}
}
