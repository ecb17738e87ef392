/*
 * Runs when the sign-out dialog's OK button is pressed. It reaches the context through the click
 * listener's owning fragment and logs out through the account store.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;

import com.velbetor.youshi.lib.account.AccountStoreImpl;

class SignOutConfirmListener implements DialogInterface.OnClickListener {
    final SignOutClickListener clickListener;
    SignOutConfirmListener(SignOutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AccountStoreImpl.newInstance(clickListener.owner.getContext()).logout();
    }
}
