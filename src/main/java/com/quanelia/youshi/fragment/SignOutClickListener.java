/*
 * Asks for confirmation before signing out. The dialog's negative button, labelled OK, runs
 * SignOutConfirmListener; the positive button, labelled cancel, has no listener and only closes
 * the dialog.
 */
package com.quanelia.youshi.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.velbetor.youshi.R;

class SignOutClickListener implements View.OnClickListener {
    final SideSettingFragment owner;
    SignOutClickListener(SideSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(owner.getActivity()).setMessage(R.string.sign_out_hine)
            .setNegativeButton(R.string.ok,new SignOutConfirmListener(this))
            .setPositiveButton(R.string.cancel,null)
            .create().show();
    }
}
