/*
 * Opens a forwarding screen in one of two modes, chosen by which extras the intent carries: a
 * message UUID from newIntent, or a micro class share from newMicroClassIntent. handleIntent
 * checks for the message extra first and the micro class path second. If neither is present, it
 * finishes at once. Up navigates to MainActivity rather than going back.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.ForwardFragment;

public class ForwardMessageActivity extends BaseActivity
{
	public static Intent newIntent(Context context, String messageUuid)
	{
		Intent intent = new Intent(context, ForwardMessageActivity.class);
		intent.putExtra("EXTRA_MESSAGE_UUID", messageUuid);
		return intent;
	}

	/**
	 * The file mode travels as its enum ordinal and is read back as an int defaulting to 0, so the
	 * enum's order has to stay stable for the number to keep its meaning.
	 */
	public static Intent newMicroClassIntent(Context context, String shareUuid, String coverPath, String path,
	                                         FormatMessage.Mode fileMode)
	{
		Intent intent = new Intent(context, ForwardMessageActivity.class);
		intent.putExtra("EXTRA_MICRO_CLASS_PATH", path);
		intent.putExtra("EXTRA_MICRO_CLASS_COVER_PATH", coverPath);
		intent.putExtra("EXTRA_MICRO_CLASS_FILE_MODE", fileMode.ordinal());
		intent.putExtra("EXTRA_MICRO_CLASS_SHARE_UUID", shareUuid);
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

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The message UUID takes priority, so an intent carrying both sets of extras opens the
		// message forward.
		if (intent.hasExtra("EXTRA_MESSAGE_UUID"))
		{
			String messageUuid = intent.getStringExtra("EXTRA_MESSAGE_UUID");

			transaction = transaction.replace(R.id.fragment_main, ForwardFragment.newInstance(messageUuid));
			transaction.commit();
		}
		else if (intent.hasExtra("EXTRA_MICRO_CLASS_PATH"))
		{
			String shareUuid = intent.getStringExtra("EXTRA_MICRO_CLASS_SHARE_UUID");
			String path = intent.getStringExtra("EXTRA_MICRO_CLASS_PATH");
			String coverPath = intent.getStringExtra("EXTRA_MICRO_CLASS_COVER_PATH");
			// If the extra is missing, the mode falls back to 0, the first ordinal.
			int mode = intent.getIntExtra("EXTRA_MICRO_CLASS_FILE_MODE", 0);

			transaction = transaction.replace(R.id.fragment_main, ForwardFragment.newForwardInstance(shareUuid,
			                                                                                         coverPath, path,
			                                                                                         mode));
			transaction.commit();
		}
		else
		{
			// With nothing to forward, the activity closes without showing a fragment, and the
			// begun transaction is never committed.
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Up targets MainActivity explicitly instead of returning to whichever screen
				// launched this one.
				NavUtils
						.navigateUpTo(ForwardMessageActivity.this, new Intent(getApplicationContext(), MainActivity.class));
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
}
