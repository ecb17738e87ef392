/*
 * Hosts a multiple-choice contact fragment in one of two modes. Callers build the launching intent
 * with one of the static factories, which store the mode and its argument as extras. initContent
 * reads the mode back, picks the matching fragment factory and places the fragment in the main
 * container. The home item is handled here rather than by the superclass.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.au;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.MultipleChoiceFragment;
import com.quanelia.zenolib.ZenoContext;

import java.util.ArrayList;

public class MultipleContactAcitivity extends BaseActivity {

	/*
	 * Bundle Extra
	 */
	private final static String EXTRA_DSTID_ARRAY = "com.quanelia.youshi.MultipleContactAcitivity.EXTRA_DSTID_ARRAY";
	private final static String EXTRA_CHOICETYPE = "com.quanelia.youshi.MultipleContactAcitivity.EXTRA_CHOICETYPE";
	
	public static Intent createGroupIntent(Context context, ArrayList<String> dstIds) {
		Intent intent = new Intent(context, MultipleContactAcitivity.class);
		intent.putExtra(EXTRA_CHOICETYPE, MultipleContactAcitivity$CHOICETYPE.CREATEGROUP);
		// In group mode the ids travel as a string list and are read back with
		// getStringArrayListExtra.
		intent.putStringArrayListExtra(EXTRA_DSTID_ARRAY, dstIds);
		return intent;
	}
	
	public static Intent createAddMembersIntent(Context context, String groupId) {
		Intent intent = new Intent(context, MultipleContactAcitivity.class);
		intent.putExtra(EXTRA_CHOICETYPE, MultipleContactAcitivity$CHOICETYPE.ADDMEMBERS);
		// The same key holds a single group id string here, so its type depends on the mode and
		// each read must match it.
		intent.putExtra(EXTRA_DSTID_ARRAY, groupId);
		return intent;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}
	
	@Override
	protected void initContent(Intent intent, ZenoContext savedInstanceState,
			Bundle intentBundle) {
		super.initContent(intent, savedInstanceState, intentBundle);
		
		g().b(true);
		
		MultipleContactAcitivity$CHOICETYPE type = (MultipleContactAcitivity$CHOICETYPE) intent.getSerializableExtra(EXTRA_CHOICETYPE);
		
		MultipleChoiceFragment fragment = null;
		
		// The mode extra must come from one of the factories; a missing extra gives a null type,
		// and the switch then throws NullPointerException.
		switch (type) {
		case CREATEGROUP:
			ArrayList<String> dstIds = intent.getStringArrayListExtra(EXTRA_DSTID_ARRAY);
			fragment = MultipleChoiceFragment.createWithDstIds(dstIds);
			break;
		case ADDMEMBERS:
			String groupId = intent.getStringExtra(EXTRA_DSTID_ARRAY);
			fragment = MultipleChoiceFragment.createWithGroupId(groupId);
			break;
		}
		
		f().a().b(R.id.fragment_main, fragment)
			.b();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				au.b(MultipleContactAcitivity.this,
						new Intent(MultipleContactAcitivity.this.getApplicationContext(), MainAcitivty.class));
				// Returning true marks the home item as consumed; other items go to the
				// superclass.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
