/*
 * Volley error listener for contact-details requests; it ignores the error's details and shows a
 * short network-error toast in the fragment's activity.
 */
package com.quanelia.youshi.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;

class ErrorToastListener implements Response.ErrorListener {

    final ContactDetailsFragment fragment;

    ErrorToastListener(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
