/*
 * Opens CreateCoversationFragment in the main container of activity_main and sends the home/up
 * action to MainAcitivty.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.CreateCoversationFragment;

public class CreateCoversationActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	@Override
	protected void onInit(Intent intent,
			com.quanelia.zenolib.ZenoClient client, Bundle savedInstanceState) {
		super.onInit(intent,client, savedInstanceState);
		s().a(true);
		f().a().b(R.id.fragment_main, new CreateCoversationFragment()).b();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch(itemId){
		case android.R.id.home:
			// Only the home id is handled here; it opens a new Intent for MainAcitivty through
			// au.b. Every other item goes to the base class.
			android.support.v4.app.au.b(this, new Intent(getApplicationContext(),MainAcitivty.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
