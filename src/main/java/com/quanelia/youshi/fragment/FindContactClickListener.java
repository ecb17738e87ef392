/*
 * Click handler for the contacts screen's floating action button that opens FindContactActivity,
 * building the intent from the clicked view's context and starting it through the owning fragment.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quanelia.youshi.FindContactActivity;

class FindContactClickListener implements View.OnClickListener {

    final ContactsFragment fragment;

    FindContactClickListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, FindContactActivity.class);
        fragment.startActivity(intent);
    }

}
