/*
 * Opens InviteActivity for the invite guid in the broadcast, first asking MessageService to send a
 * message for that guid when EXTRA_NEED_SEND is true.
 */
package com.quanelia.youshi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velbetor.youshi.lib.service.MessageService;
import com.quanelia.youshi.InviteActivity;

public class InviteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String guid = intent.getStringExtra("guid");
        // Without a guid neither the send nor the screen happens.
        if(TextUtils.isEmpty(guid)) return;

        if(intent.getBooleanExtra("EXTRA_NEED_SEND",false)){
            Intent sendIntent = new Intent(context, MessageService.class);
            sendIntent.setAction("sendMessageAction");
            sendIntent.setData(Uri.parse(guid));
            context.startService(sendIntent);
        }

        Intent i = InviteActivity.newIntent(context,guid);
        // setFlags replaces any flags newIntent set, leaving only NEW_TASK, which a receiver
        // context requires.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
