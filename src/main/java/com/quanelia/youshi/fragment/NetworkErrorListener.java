/*
 * Volley error callback for SettingsFragment requests. It shows a short network-error toast on the
 * fragment's activity and ignores the error's details.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class NetworkErrorListener implements Response.ErrorListener {
	final SettingsFragment owner;

	NetworkErrorListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(owner.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
	}

}
