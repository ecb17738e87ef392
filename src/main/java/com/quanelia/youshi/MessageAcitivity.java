package com.quanelia.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.AddMessageFragment;
import com.quanelia.youshi.fragment.ChatMessageFragment;
import com.quanelia.youshi.fragment.SystemMessageFragment;
import com.quanelia.zenolib.Globals;

public class MessageAcitivity extends BaseActivity {
    private String destId = String.valueOf(0);

    public static Intent createAddMessageIntent(Context context) {
        Intent localIntent = new Intent(context, MessageAcitivity.class);
        localIntent.setAction("com.quanelia.youshi.ChatDetialAcitivity.ADD_MESSAGE_ACTION");
        return localIntent;
    }

    public static Intent createChatMessageIntent(Context context, long dstId) {
        Intent localIntent = new Intent(context, MessageAcitivity.class);
        localIntent.putExtra("com.quanelia.youshi.ChatDetialAcitivity.EXTRA_DSTID", dstId);
        localIntent.setAction("com.quanelia.youshi.ChatDetialAcitivity.CHAT_MESSAGE_ACTION");
        return localIntent;
    }

    public static Intent createSystemMessageIntent(Context context) {
        Intent localIntent = new Intent(context, MessageAcitivity.class);
        localIntent.setAction("com.quanelia.youshi.ChatDetialAcitivity.SYS_MESSAGE_ACTION");
        return localIntent;
    }

    public static Intent createGroupMessageIntent(Context context, long dstId) {
        Intent localIntent = new Intent(context, MessageAcitivity.class);
        localIntent.putExtra("com.quanelia.youshi.ChatDetialAcitivity.EXTRA_DSTID", dstId);
        localIntent.setAction("com.quanelia.youshi.ChatDetialAcitivity.GROUP_MESSAGE_ACTION");
        return localIntent;
    }

    @Override
    protected void onIntent(Intent intent, Globals globals, Bundle bundle) {
        super.onIntent(intent, globals, bundle);

        String action = intent.getAction();
        ListFragment fragment = null;
        destId = String.valueOf(intent.getLongExtra("com.quanelia.youshi.ChatDetialAcitivity.EXTRA_DSTID", 0L));

        if (TextUtils.equals(action, "com.quanelia.youshi.ChatDetialAcitivity.CHAT_MESSAGE_ACTION")) {
            fragment = ChatMessageFragment.newChatInstance(destId);
        } else {
            if (TextUtils.equals(action, "com.quanelia.youshi.ChatDetialAcitivity.GROUP_MESSAGE_ACTION")) {
                fragment = ChatMessageFragment.newGroupInstance(destId);
            } else if (TextUtils.equals(action, "com.quanelia.youshi.ChatDetialAcitivity.ADD_MESSAGE_ACTION")) {
                fragment = new AddMessageFragment();
            } else if (TextUtils.equals(action, "com.quanelia.youshi.ChatDetialAcitivity.SYS_MESSAGE_ACTION")) {
                fragment = new SystemMessageFragment();
            }
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if ((fragment instanceof ChatMessageFragment) && (((ChatMessageFragment) fragment).handleBackPressed())) {
            return;
        }

        NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainAcitivty.class).setAction(
                "com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_CONVERSATION"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().b(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bool = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                bool = super.onOptionsItemSelected(item);
        }

        return bool;
    }
}
