/*
 * Rebinds the owning contact-details fragment to whichever account the account store reports as
 * default, each time a broadcast this receiver is registered for arrives.
 */
package com.quanelia.youshi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

class AccountChangeReceiver extends BroadcastReceiver {

    final ContactDetailsFragment fragment;

    AccountChangeReceiver(ContactDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        fragment.bindUser(AccountStoreImpl.newInstance(fragment.getActivity()).getDefaultAccountInfo());
    }
}
