/*
 * Hosts the screen for uploading a micro class, opened through one of two intent factories: one
 * carries a class id, the other a recording directory path and a class name. handleIntent shows
 * the floating upload button and puts a MicroclassUploadFragment into fragment_main, built from
 * whichever extra is present. A click on that button finds the fragment currently in fragment_main
 * and asks it to upload under the default account's user id.
 */
package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.InputView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.quanelia.youshi.fragment.MicroclassUploadFragment;

public class MicroClassUploadActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * handleIntent checks this id extra before the path extra, so the id wins if both are present.
	 */
	public static Intent createClassIdIntent(Context context, String classId) {
		Intent intent = new Intent(context, MicroClassUploadActivity.class);
		intent.putExtra("EXTRA_MICRO_CLASS_ID", classId);
		return intent;
	}
	
	/**
	 * The name extra is read only when the path extra is present, so it is ignored in an intent
	 * that has only an id.
	 */
	public static Intent createClassPathIntent(Context context, String classPath, String className) {
		Intent intent = new Intent(context, MicroClassUploadActivity.class);
		intent.putExtra("EXTRA_MICRO_CLASS_PATH", classPath);
		intent.putExtra("EXTRA_MICRO_CLASS_NAME", className);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_with_floatingbutton;
	}
	
	@Override
	protected void handleIntent(Intent intent, InputView spinner, Bundle savedInstanceState) {
		super.handleIntent(intent, spinner, savedInstanceState);
		
		// The button comes from the layout returned by getLayoutId, so changing that layout must
		// keep floatingActionButton in it.
		FloatingActionButton fb = (FloatingActionButton) this.findViewById(R.id.floatingActionButton);
		
		com.mikepenz.iconics.IconicsDrawable d = new com.mikepenz.iconics.IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_cloud_upload)
				.color(ContextCompat.getColor(this, R.color.white_color));
		
		fb.setImageDrawable(d.actionBar());
		
		fb.setOnClickListener(this);
		fb.setVisibility(View.VISIBLE);

		spinner.setEnabled(true);
		
		// An empty Fragment is used when the intent has neither extra. In that case onClick finds
		// no MicroclassUploadFragment and a tap on the button does nothing.
		Fragment f = new Fragment();
		if (intent.hasExtra("EXTRA_MICRO_CLASS_ID")) {
			String id = intent.getStringExtra("EXTRA_MICRO_CLASS_ID");
			f = MicroclassUploadFragment.newInstance(id);
		} else if (intent.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
			String classPath = intent.getStringExtra("EXTRA_MICRO_CLASS_PATH");
			String className = intent.getStringExtra("EXTRA_MICRO_CLASS_NAME");
			
			f = MicroclassUploadFragment.newInstance(classPath, className);
		}
		
		// Because replace is used, fragment_main holds only the newly chosen fragment each time an
		// intent is handled.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_main, f)
				.commit();
	}
    
	@Override
	public void onClick(View view) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
		// The user id is read from the default account on every tap, not cached.
		String userId = AccountStoreImpl.newInstance(this.getApplicationContext()).getDefaultAccountInfo().getUserId();
		
		if (f instanceof MicroclassUploadFragment) {
			((MicroclassUploadFragment) f).uploadClass(userId);
		}
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up always goes to MainActivity, whichever screen opened this one.
                NavUtils.navigateUpTo(this,
                        new Intent(getApplicationContext(), MainActivity.class));
                result = true;
                break;
            default:
               result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
