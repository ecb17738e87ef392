/*
 * Handles VIEW links from outside the app. With no stored account it opens AccountActivity and
 * finishes. Otherwise a link with a conference id is parsed to an integer and sent as an ordered
 * broadcast, and a link with an email starts CreateMeetingTask for that address. Any other intent
 * finishes at once. The activity registers its own receiver for the join action in onCreate and
 * unregisters it in onDestroy, so it can receive the broadcast it sends.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.ZenoAccount;

/**
 * 创建邀请的Activity
 */
public class CreateInviteActivity extends Activity {

    BroadcastReceiver joinReceiver = new MeetCreatedReceiver(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // Ordered broadcasts reach receivers with higher priority first.
        filter.setPriority(997);
        filter.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        // Registered before the account check, so every path registers it and the unconditional
        // unregister in onDestroy has a match.
        registerReceiver(joinReceiver, filter);

        ZenoAccount account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        if (account == null) {
            Intent intent = new Intent(this,AccountActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                // 处理 uri , email=请求邀请单聊 或者 confid=请求加入群聊会议
                String data_string = getIntent().getDataString();
                Log.v(getClass().getSimpleName(),data_string);

                if (data_string.contains("DoJoinConf?confid")) {
                    // E.g. "...DoJoinConf?confid=123&x=1" leaves "123&x=1", which is cut at '&' to
                    // "123" and parsed as 123; text that is not a number finishes the activity.
                    String join_group_conf_id = data_string.substring(data_string.lastIndexOf("confid=") + 7);
                    int paramEnd = join_group_conf_id.indexOf('&');
                    if (paramEnd >= 0) {
                        join_group_conf_id = join_group_conf_id.substring(0, paramEnd);
                    }
                    int mGroupConf;
                    try {
                        mGroupConf = Integer.valueOf(join_group_conf_id.trim());
                    } catch (NumberFormatException e) {
                        finish();
                        return;
                    }

                    // Sent with RESULT_OK as the initial result and no final receiver, so only
                    // registered receivers, this activity's own among them, handle it.
                    sendOrderedBroadcast(new Intent("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction")
                                    .putExtra("EXTRA_MEET_ID", mGroupConf)
                            , null, null, null, RESULT_OK, null, null);
                }
                else if (data_string.contains("DoInviteP2P?email=")) {
                    // Everything after the last "email=" becomes the address, including any later
                    // parameters.
                    String email = data_string.substring(data_string.lastIndexOf("email=") + 6);
                    new CreateMeetingTask(this, account).execute(new String[]{email});
                }
                else {
                    finish();
                }
            }
            else {
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(joinReceiver);
    }
}
