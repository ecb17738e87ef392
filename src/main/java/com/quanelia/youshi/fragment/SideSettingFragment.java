/*
 * Side settings screen: inflates its layout, embeds a SettingsFragment in the child container, and
 * wires the sign-out button to a confirmation dialog.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;

public class SideSettingFragment extends Fragment {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells the host that this fragment adds to the options menu, so its menu callbacks get
		// called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_side_setting, container,
				false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The child fragment manager ties the embedded settings to this fragment's lifecycle;
		// replace keeps only one fragment in the container when the view is recreated.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.child_framelayout_main, new SettingsFragment())
				.commit();
		// The click listener needs this fragment for its activity and context.
		view.findViewById(R.id.btn_sign_out).setOnClickListener(
				new SignOutClickListener(this));
	}
}
