/*
 * Opens the mobile-binding screen when its view is clicked. The ProfileInfoFragment it holds
 * supplies the context and starts the activity, and that fragment attaches this listener to the
 * mobile row's edit button.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.view.View;

import com.quanelia.youshi.BindMobileActivity;

class BindMobileClickListener implements View.OnClickListener {
    final ProfileInfoFragment fragment;

    BindMobileClickListener(ProfileInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(),
                BindMobileActivity.class));
    }
}
