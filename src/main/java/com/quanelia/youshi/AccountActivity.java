/*
 * Routes each launch of this entry screen by intent action. The two token-carrying actions first
 * sign out any stored default account: they remove the platform account, log out the store and
 * stop the message and group services. They then queue a web request whose listeners receive this
 * activity and the title bar. Any other action either sends a signed-in user on to MainActivity or
 * broadcasts a token request to another app. onCreate and onNewIntent both call
 * handleLaunchIntent, so a reused instance handles every new intent the same way.
 */
package com.quanelia.youshi;

import android.accounts.Account;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.AndroidAccountUtil;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.InputView;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.lang.reflect.Field;
import java.util.List;

public class AccountActivity extends AppCompatActivity {

    public static final String TAG = AccountActivity.class.getSimpleName();
    /**
     * Title-bar controller created in onCreate and reused by onNewIntent; it shows sync hints and
     * is handed to the request listeners.
     */
    private InputView syncCallback;

    private void hideHardwareMenuKey() {
        try
        {
            ViewConfiguration mconfig = ViewConfiguration.get(this);
            // Reflection sets the private sHasPermanentMenuKey flag of this context's
            // ViewConfiguration to false, so the framework reports no permanent menu key; any
            // exception, including a missing field, is only printed.
            Field menu = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menu != null)
            {
                menu.setAccessible(true);
                menu.setBoolean(mconfig, false);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void handleLaunchIntent(Intent intent, InputView syncCallback, Bundle savedInstance) {
        // The default account is read once before branching; it drives both the sign-out in the
        // token branches and the resume decision in the default branch.
        ZenoAccount account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        if (TextUtils.equals(intent.getAction(), "com.txtw.child.youshi.receiver")) {
            // Tears down the existing session before a new token is synced, so the request runs
            // with no account signed in.
            if (account != null ) {
                Account android_account = new Account(
                        account.getAccountName(),
                        "com.quanelia.zenolib.account");
                AndroidAccountUtil.removeAccount(android_account);

                AccountStoreImpl.newInstance(this).logout();

                stopService(new Intent(this, MessageService.class));
                stopService(new Intent(this, GroupService.class));
            }
            // getStringExtra yields null when the extra is absent, and that null is passed on to
            // the request builder.
            String access = intent.getStringExtra("token");
            syncCallback.setHint(getString(R.string.sync_lw_account));

            // Success goes to ThirdPartyLoginListener and failure to AccountSyncErrorListener; the
            // request runs only once it is added to the shared RequestManager queue.
            Request request = CommonWebClient.getThirdPartyAccount(access, new ThirdPartyLoginListener(this, syncCallback), new AccountSyncErrorListener(this, syncCallback));
            RequestManager.getInstance(this).addToRequestQueue(request);
        }
        else if(TextUtils.equals(intent.getAction(), "com.youshi.ValidAccessToken")) {
            if (account != null) {
                Account android_account = new Account(
                        account.getAccountName(),
                        "com.quanelia.zenolib.account");
                AndroidAccountUtil.removeAccount(android_account);

                AccountStoreImpl.newInstance(this).logout();

                stopService(new Intent(this, MessageService.class));
                stopService(new Intent(this, GroupService.class));
            }

            // This action carries three extras, and the value under "code" is passed as the
            // redirect URL argument.
            String token = intent.getStringExtra("token");
            String sign = intent.getStringExtra("sign");
            String redirectUrl = intent.getStringExtra("code");
            syncCallback.setHint(getString(R.string.sync_third_part_account));
            // Unlike the first branch, failures here are handled by SyncAccountErrorListener.
            Request request = CommonWebClient.validAccessToken(token, sign, redirectUrl, new ThirdPartyLoginListener(this, syncCallback), new SyncAccountErrorListener(this, syncCallback));
            RequestManager.getInstance(this).addToRequestQueue(request);
        }

        else {
            Log.v(AccountActivity.TAG, "正常启动");
            // A stored account counts as signed in only if its user id is non-empty; a stored
            // account with an empty id falls through to the token-request path.
            if (account != null &&  !TextUtils.isEmpty(account.getUserId())) {
                AndroidAccountUtil.init(this);

                startService(new Intent(this, MessageService.class));
                startService(new Intent(this, GroupService.class));

                Intent dst_intent = new Intent(this, MainActivity.class)
                        .setAction("com.quanelia.youshi.MainActivity.EXTRA_NEED_AUTH");
                startActivity(dst_intent);
                finish();
            }
            else {

                // GET_DISABLED_COMPONENTS makes the query include disabled receivers, so an
                // installed but disabled receiver still counts as present.
                List<ResolveInfo> infos = getPackageManager().queryBroadcastReceivers(new Intent("com.appwoo.txtw.activity.youshi.gettoken")
                        , PackageManager.GET_DISABLED_COMPONENTS);

                // With no receiver the title bar is only cleared; otherwise the token request is
                // broadcast and the hint shows that a sync is in progress.
                if (infos.size() == 0) { // 判断 目标 app 是否存在

                    syncCallback.clear();
                }
                else {

                    sendBroadcast(new Intent("com.appwoo.txtw.activity.youshi.gettoken"));

                    syncCallback.setHint(getString(R.string.sync_lw_account));
                }

            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideHardwareMenuKey();

        setContentView(R.layout.layout_main);

        syncCallback = new TitleBarController(this);

        handleLaunchIntent(getIntent(), syncCallback, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent has no saved state to restore, so null is passed.
        handleLaunchIntent(intent, syncCallback, null);
    }

}
