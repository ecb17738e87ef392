package com.quanelia.youshi;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.google.common.base.Objects;
import com.quanelia.youshi.core.SyncManager;
import com.quanelia.youshi.fragment.AppDialogFragment;
import com.quanelia.youshi.fragment.CoversationsFragment;
import com.quanelia.youshi.fragment.QuestionBarFragment;
import com.quanelia.youshi.fragment.SideMenuFragment;
import com.quanelia.youshi.smoothprogressbar.SmoothProgressBar;
import com.quanelia.zenolib.Globals;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.login.FileMd5Helper;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.provider.ProviderUris;
import com.quanelia.zenolib.provider.ZenoContract;
import com.quanelia.zenolib.rootclient.RootClientManager;
import com.quanelia.zenolib.service.YoushiMsgService;
import com.quanelia.zenolib.util.NotificationHelper;

public class MainAcitivty extends BaseActivity implements DialogInterface.OnClickListener {
    SmoothProgressBar progressBar;
    private Menu optionsMenu;
    private Account2 account;
    private Object syncHandle;

    private AppDialogFragment exitDialog = AppDialogFragment.newInstance(AppDialogFragment.AppDialogType.APPEXIT);
    LocationManager locationManager;
    LocationListener locationListener = new LocationUpdateListener(this);
    public BroadcastReceiver statusReceiver = new AccountStatusReceiver(this);

    private SyncStatusObserver syncObserver = new SyncStatusListener(this);

    private ContentObserver contentObserver = new UnreadMessageObserver(this, new Handler());

    private boolean ensureSignedIn() {
        AccountManager2 accountManager = AccountManager2.getInstance(getApplicationContext());
        account = accountManager.getUser();
        boolean isLogin = (account == null) || TextUtils.isEmpty(account.getUserId()) ? false : true;

        if (!isLogin) {
            startActivity(new Intent(this, AccountActivity.class));
            finish();
        }

        return isLogin;
    }

    final void updateUnreadBadge() {
        if (account == null) {
            return;
        }

        Cursor cursor = getContentResolver().query(ZenoContract.MessageEntry.buildUri(account.getUserId()), null, "msg_status=?",
                new String[]{String.valueOf(ZenoContract.MessageEntry.MSG_STATUS.UNREAD.ordinal())}, null);
        if ((cursor == null) || cursor.isClosed()) {
            return;
        }

        if (cursor.getCount() > 0) {
            showChatMenuItem();
        } else {
            hideChatMenuItem();
        }

        cursor.close();
    }

    private void hideChatMenuItem() {
        if ((optionsMenu == null) || (optionsMenu.findItem(R.id.menu_chat_message) == null)) {
            return;
        }

        MenuItemCompat.c(optionsMenu.findItem(R.id.menu_chat_message));
        MenuItemCompat.setActionView(optionsMenu.findItem(R.id.menu_chat_message), (View) null);
    }

    private void showChatMenuItem() {
        if ((optionsMenu == null) || (optionsMenu.findItem(R.id.menu_chat_message) == null)) {
            return;
        }

        MenuItemCompat.b(optionsMenu.findItem(R.id.menu_chat_message), R.layout.action_chat_message);
        MenuItemCompat.b(optionsMenu.findItem(R.id.menu_chat_message));
        MenuItemCompat.getActionView(optionsMenu.findItem(R.id.menu_chat_message)).setOnClickListener(new ChatMenuClickListener(this));
    }

    final void signOut() {
        Toast.makeText(this, R.string.user_auth_failed_title, 1).show();
        AccountManager2 accountManager = AccountManager2.getInstance(getApplicationContext());
        Account syncAccount = accountManager.getAccount();
        if (syncAccount != null) {
            NotificationHelper.removeAccount(syncAccount);
        }

        stopService(new Intent(this, YoushiMsgService.class));

        SharedPreferences sharedPref = getSharedPreferences("defaultAccount", 4);
        sharedPref.edit().remove("com.quanelia.zenolib.accounts.defaultAccount").apply();

        startActivity(new Intent(this, AccountActivity.class));
        finish();
    }

    @Override
    protected void onIntent(Intent intent, Globals globals, Bundle bundle) {
        if ((intent != null) && (Objects.equal("com.quanelia.youshi.MainAcitivty.sign_out", intent.getAction()))) {
            AccountManager2 accountManager = AccountManager2.getInstance(getApplicationContext());
            Account syncAccount = accountManager.getAccount();
            if (syncAccount != null) {
                NotificationHelper.removeAccount(syncAccount);
            }

            stopService(new Intent(this, YoushiMsgService.class));

            SharedPreferences sharedPref = getSharedPreferences("defaultAccount", 4);
            sharedPref.edit().remove("com.quanelia.zenolib.accounts.defaultAccount").apply();

            startActivity(new Intent(this, AccountActivity.class));
            finish();
            return;
        }

        if ((intent != null) && (Objects.equal("com.quanelia.youshi.MainAcitivty.sign_third_part", intent.getAction()))
                && (intent.hasExtra("com.velbetor.youshi"))) {
            int accountId = intent.getIntExtra("com.velbetor.youshi", -1);

            AccountManager2 accountManager = AccountManager2.getInstance(getApplicationContext());
            Account2 account1 = accountManager.getUser();
            Account syncAccount = accountManager.getAccount();
            if (accountId > 0) {
                if ((account1 == null) || (TextUtils.isEmpty(account1.getUserId()))) {
                    startActivity(new Intent(this, AccountActivity.class).putExtra("com.velbetor.youshi", accountId));

                    finish();
                    return;
                } else {
                    // A different third-party user signs in: drop the current account first
                    if (!String.valueOf(accountId).equals(account1.getUserId())) {
                        NotificationHelper.removeAccount(syncAccount);

                        stopService(new Intent(this, YoushiMsgService.class));

                        startActivity(new Intent(this, AccountActivity.class).putExtra("com.velbetor.youshi", accountId));

                        finish();
                    }
                    return;
                }
            }
        }
        if (ensureSignedIn()) {
            if (!globals.isInitialized()) {
                progressBar = ((SmoothProgressBar) findViewById(R.id.smoothprogressbar));
                globals.setInitialized();
                NotificationHelper.init(getApplicationContext());
                getSupportActionBar().d(R.string.chat_title);
                if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.MainAcitivty.EXTRA_NEED_AUTH")) {
                    if (account.needsAuth()) {
                        RootClientManager.getInstance().setCallback(new AuthCallback(this))
                                .login(account.getLoginName(), FileMd5Helper.md5(account.getPassword()));
                    }
                }
            }
        }
        if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_CONVERSATION")) {
            selectSideMenuItem(SideMenuFragment.SideMenuItem.CHAT);
        }
        if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_CONTACTS")) {
            selectSideMenuItem(SideMenuFragment.SideMenuItem.CONTACTS);
        }
        if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.MainAcitivty.ACTION_CHOOSE_DISCOVER")) {
            selectSideMenuItem(SideMenuFragment.SideMenuItem.DISCOVERIES);
        }
        SyncManager.requestSync(true, this);
    }

    @Override
    public void onSideMenuItemSelected(SideMenuFragment.SideMenuItem item) {
        switch (item) {
            case QUESTIONBAR:
                getNavigator().showQuestionBar();
                break;
            case MICROCLASS:
                getNavigator().showMicroClass();
                break;
            case CHAT:
                getNavigator().showChat();
                break;
            case CONTACTS:
                getNavigator().showContacts();
                break;
            case SETTING:
                getNavigator().showSetting();
                break;
            case URSERSCHOOL:
                getNavigator().showSchool();
                break;
            case DISCOVERIES:
                getNavigator().showDiscoveries();
                break;
        }
    }

    public void selectSideMenuItem(SideMenuFragment.SideMenuItem item) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_side_menu);
        if (fragment instanceof SideMenuFragment) {
            ListView list = (ListView) ((SideMenuFragment) fragment).getView().findViewById(android.R.id.list);
            if (list != null) {
                switch (item) {
                    case QUESTIONBAR:
                        currentTitle = getString(R.string.question_bar_title);
                        break;
                    case MICROCLASS:
                        currentTitle = getString(R.string.micro_class_title);
                        break;
                    case CHAT:
                        currentTitle = getString(R.string.chat_title);
                        break;
                    case CONTACTS:
                        currentTitle = getString(R.string.contacts_title);
                        break;
                    case SETTING:
                        currentTitle = getString(R.string.setting_title);
                        break;
                    case URSERSCHOOL:
                        currentTitle = getString(R.string.school_title);
                        break;
                    case DISCOVERIES:
                        currentTitle = getString(R.string.discoveries_title);
                        break;
                }

                this.currentMenuItem = item;
                onSideMenuItemSelected(item);
                getNavigator().setTitle(currentTitle);
                list.setItemChecked(item.ordinal(), true);
            }
        }
    }

    public void setProgressVisible(boolean visibility) {
        if ((optionsMenu == null) || (progressBar == null)) {
            return;
        }

        runOnUiThread(new ProgressRunnable(this, visibility));
    }

    public void netErrorClick(View view) {
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    @Override
    public void onBackPressed() {
        if ((sideMenuDrawer != null) && (sideMenuDrawer.f(3))) {
            sideMenuDrawer.e(3);
            return;
        }

        if (getFragmentManager().getBackStackEntryCount() == 0) {
            for (int i = 0; i < optionsMenu.size(); ++i) {
                if (optionsMenu.getItem(i).isActionViewExpanded()) {
                    optionsMenu.getItem(i).collapseActionView();
                    return;
                }
            }
            exitDialog.show(getSupportFragmentManager(), "appexit");
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -1:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (locationManager == null) {
            locationManager = ((LocationManager) getSystemService("location"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sideMenuDrawer != null && sideMenuDrawer.f(3/* Gravity.LEFT */))
            return false;

        optionsMenu = menu;

        getMenuInflater().inflate(R.menu.main, menu);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if ((fragment instanceof CoversationsFragment) || (fragment == mainFragment)
                || (fragment instanceof QuestionBarFragment)) {
            menu.findItem(R.id.menu_chat_message).setVisible(false);
            return true;
        }

        updateUnreadBadge();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_chat_message:
                selectSideMenuItem(SideMenuFragment.SideMenuItem.CHAT);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (syncHandle != null) {
            ContentResolver.removeStatusChangeListener(syncHandle);
            syncHandle = null;
        }

        unregisterReceiver(statusReceiver);

        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (account != null) {
            try {
                locationManager.requestLocationUpdates("network", 1000L, 0.0F, locationListener);
            } catch (Exception e) {
                locationManager = null;
            }
            getContentResolver().registerContentObserver(ProviderUris.forUser(account.getUserId()), false, contentObserver);

            syncObserver.onStatusChanged(0);

            // Listen for pending and active sync changes
            syncHandle = ContentResolver.addStatusChangeListener(6, syncObserver);

            updateUnreadBadge();
        }
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.velbetor.youshi.imServer.checkAccountStutasAction");
        registerReceiver(statusReceiver, filter);
        YoushiMsgService.checkAccountStatus(this);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.trans_enter, R.anim.trans_exit);
    }
}
