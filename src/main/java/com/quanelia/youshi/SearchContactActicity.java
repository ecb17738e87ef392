/*
 * Hosts ContactSearchFragment in the main container and shows the up arrow in the action bar. That
 * arrow acts like the back key, and other menu items are passed to the base class.
 */
package com.quanelia.youshi;

import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.ContactSearchFragment;

public class SearchContactActicity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Because replace is used, a recreated activity swaps in a new search fragment rather than
		// stacking a second one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_main, new ContactSearchFragment())
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
