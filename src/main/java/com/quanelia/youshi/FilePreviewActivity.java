/*
 * Hosts a file preview screen. newIntent stores a message UUID in an extra, and handleIntent reads
 * it back and puts a FilePreviewFragment built from it into the main container. The Up button is
 * sent through the same back handling as the system Back key.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.FilePreviewFragment;

public class FilePreviewActivity extends BaseActivity
{
	/**
	 * The extra key here must match the one read in handleIntent, or the fragment is handed a null
	 * UUID.
	 */
	public static Intent newIntent(Context context, String messageUuid)
	{
		Intent intent = new Intent(context, FilePreviewActivity.class);
		intent.putExtra("EXTRA_MESSAGE_UUID", messageUuid);
		return intent;
	}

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

		String messageUuid = intent.getStringExtra("EXTRA_MESSAGE_UUID");

		// replace, rather than add, keeps a single preview fragment in the container even if the
		// intent is handled again.
		getSupportFragmentManager().beginTransaction()
		                           .replace(R.id.fragment_main, FilePreviewFragment.newInstance(messageUuid))
		                           .commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			// home is the action bar Up button, and routing it to onBackPressed makes Up and Back
			// behave the same.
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
