/*
 * Handles a button press in a dialog on the recording screen. Button 0 first opens AccountActivity
 * if the activity's needLogin flag is set, then closes the recording activity in either case.
 * Other buttons do nothing.
 */
package com.velbetor.microlectureworkshop;

import android.content.DialogInterface;
import android.content.Intent;

import com.quanelia.youshi.AccountActivity;

class AccountDialogClickListener implements DialogInterface.OnClickListener {
    final MicroClassesRecordActivity activity;

    AccountDialogClickListener(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (activity.needLogin) {
                    activity.startActivity(new Intent(activity, AccountActivity.class));
                }
                activity.finish();
                break;
        }
    }
}
