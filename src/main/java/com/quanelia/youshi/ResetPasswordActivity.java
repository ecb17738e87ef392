/*
 * Shows the password change form in a layout with a floating button that acts as the save button.
 * handleIntent installs ChangePasswordFragment and wires the button. A tap then looks up that
 * fragment and asks it to attempt the change, and the home arrow goes back.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.InputView;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.quanelia.youshi.fragment.ChangePasswordFragment;

/**
 * Displays UI to reset the password.
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_with_floatingbutton;
	}

	@Override
	protected void handleIntent(Intent intent, InputView inputView,
			Bundle savedInstanceState) {
		super.handleIntent(intent, inputView, savedInstanceState);

		// The button is made visible and given a white save icon sized for the action bar before
		// it is bound to this activity's onClick.
		FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
		floatingActionButton.setVisibility(View.VISIBLE);
		Drawable save = new IconicsDrawable(this).icon(GoogleMaterial.Icon.gmd_save).color(
				ContextCompat.getColor(this, R.color.white_color)).actionBar();
		floatingActionButton.setImageDrawable(save);
		floatingActionButton.setOnClickListener(this);
		inputView.setEnabled(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_main, new ChangePasswordFragment())
				.commit();
	}

	@Override
	public void onClick(View v) {

		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.fragment_main);

		// If the container holds another fragment, or none, the tap does nothing.
		if (fragment instanceof ChangePasswordFragment) {
			ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) fragment;
			changePasswordFragment.attemptChangePassword();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;

		switch (item.getItemId()) {
		case android.R.id.home:
			// The home arrow acts like the back key; other items go to the base class.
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
