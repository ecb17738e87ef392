/*
 * Forwards a token, sign and code from an external broadcast to AccountActivity under the
 * ValidAccessToken action.
 */
package com.quanelia.youshi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanelia.youshi.AccountActivity;

public class ThirdPartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All three extras must be present; a broadcast missing any of them is ignored.
        if(intent!=null && intent.hasExtra("token") && intent.hasExtra("sign") && intent.hasExtra("code")){
            String token = intent.getStringExtra("token");
            String sign = intent.getStringExtra("sign");
            String code = intent.getStringExtra("code");

            Intent i = new Intent(context, AccountActivity.class);
            i.setAction("com.youshi.ValidAccessToken");
            i.putExtra("token",token);
            i.putExtra("sign",sign);
            i.putExtra("code",code);
            // CLEAR_TASK with NEW_TASK starts the activity in a task emptied of any earlier
            // activities.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }
}
