/*
 * Shows the contact search screen by placing a new FindContactFragment in the main container once
 * the intent is handled. Back closes the activity only when syncUi is not focused, and the Up
 * button goes through that same check.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.FindContactFragment;

public class FindContactActivity extends BaseActivity
{
	@Override
	protected int getLayoutId()
	{
        return R.layout.layout_main;
	}

	@Override
	protected void handleIntent(Intent intent, InputView inputView, Bundle savedInstanceState)
	{
		super.handleIntent(intent, inputView, savedInstanceState);

		inputView.setEnabled(true);

		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.fragment_main, new FindContactFragment())
		                           .commit();
	}

	@Override
	public void onBackPressed()
	{
		// The activity stays open while the title bar pops fragments off the back stack
		if (!syncUi.isFocused())
		{
			// When syncUi is focused, Back does nothing here, and super.onBackPressed is never
			// called.
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			// Up reuses onBackPressed, so it obeys the same syncUi focus check.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
