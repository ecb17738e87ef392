/*
 * Base for signed-in screens. onCreate initialises the speech library with the app id and then
 * loads the default account; when none exists it navigates up to AccountActivity and finishes
 * without building any UI. Otherwise it sets the layout from getLayoutId, creates the title bar,
 * calls initViews, registers the account-sync receiver and passes the launch intent to
 * handleIntent. onNewIntent sends later intents to the same hook. Inside initViews and
 * handleIntent, subclasses can rely on currentAccount being non-null and the layout being set.
 */
package com.quanelia.youshi;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewConfiguration;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.InputView;
import com.velbetor.youshi.lib.util.NotificationHelper;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.iflytek.cloud.SpeechUtility;

import java.lang.reflect.Field;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity  {

    /**
     * 监听 帐号同步 广播
     */
    private BroadcastReceiver accountSyncReceiver  = new SyncReceiver(this);

    /**
     * 当前帐号
     */
    protected ZenoAccount currentAccount;

    /**
     * 隐藏 物理按钮
     */
    private void hideHardwareMenuKey() {
        try
        {
            ViewConfiguration mconfig = ViewConfiguration.get(this);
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

    /**
     * 初始化界面
     */
    protected void initViews(Bundle savedInstance) {

    }

    /**
     * 子类处理 启动 Intent
     */
    protected void handleIntent (Intent intent, InputView syncCallback, Bundle savedInstance) {

    }

    /**
     * Subclasses override this to supply their own layout; it must contain any ids their initViews
     * looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    /**
     * Title bar created only on the signed-in path of onCreate and set to null in onDestroy.
     */
    public InputView syncUi;
    /**
     * Finishes the activity when the account is null and otherwise only logs it; onCreate calls
     * this only after its own null check.
     */
    public void checkAccount(ZenoAccount account) {
        if (account == null) {
            Log.e("BaseActivity","account null finish");
            finish();
        }else{
            Log.e("BaseActivity",account.toString());
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        // The speech utility is set up before super.onCreate, even on the path that finishes at
        // once.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        super.onCreate(savedInstanceState);
        hideHardwareMenuKey(); //隐藏物理按钮

        currentAccount = AccountStoreImpl.newInstance(getApplicationContext()).getDefaultAccountInfo();
        if (currentAccount == null) { // 未登录 跳转到帐号界面
            // On this path the receiver is never registered, so unregisterReceiver in onDestroy
            // throws and its catch absorbs the exception.
            NavUtils.navigateUpTo(this, new Intent(this, AccountActivity.class));
            finish();
        }
        else {
            setContentView(getLayoutId());

            syncUi = new TitleBarController(this);

            initViews(savedInstanceState);

            Log.e(getClass().getSimpleName(),"registerReceiver---->>> ACCOUNT_USER_INFO_SYNC_CARRY_OUT");
            IntentFilter intentFilter = new IntentFilter("ACCOUNT_USER_INFO_SYNC_CARRY_OUT");
            // Registered after initViews and before handleIntent, so a subclass's views exist
            // before any sync broadcast can arrive.
            registerReceiver(accountSyncReceiver,intentFilter);

            checkAccount(currentAccount);

            handleIntent(getIntent(), syncUi, savedInstanceState);
        }
    }

    protected void onDestroy()
    {
        super.onDestroy();
        syncUi = null;
        try {
            unregisterReceiver(accountSyncReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent, syncUi, null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Every return to the foreground cancels the new-message notification.
        NotificationHelper.cancelNewMessageNotification(getApplicationContext());
    }

}
