package com.quanelia.youshi;

import android.Manifest;
import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AndroidAccountUtil;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.UserType;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.InputView;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.youshi.fragment.AppDialogFragment;
import com.quanelia.youshi.fragment.BigDetectionFragment;
import com.quanelia.youshi.fragment.ContactsFragment;
import com.quanelia.youshi.fragment.ConversationsFragment;
import com.quanelia.youshi.fragment.KnowledgeWebFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.quanelia.youshi.fragment.SideSettingFragment;
import com.quanelia.youshi.fragment.WebsiteFragment;
import com.quanelia.youshi.util.UpdateChecker;
import com.quanelia.youshi.widget.DrawerHead;

/**
 * Hosts the drawer sections in one fragment container and keeps the toolbar chat icon in step with
 * unread messages.
 */
public class MainActivity extends BaseActivity implements DialogInterface.OnClickListener, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private Menu optionsMenu;

    // widgets
    private Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    private DrawerHead drawerHead;
    private NavigationView navigationView;

    private LocationManager locationManager;

    /**
     * The positive button of this dialog is handled by onClick(DialogInterface, int), which
     * finishes the activity.
     */
    private AppDialogFragment exitDialog = AppDialogFragment.newInstance(AppDialogFragment.AppDialogType.APPEXIT);

    /**
     * This is the default section. It is overwritten from the saved state and written back in
     * onSaveInstanceState.
     */
    protected int selectedItemId = R.id.nav_big_detection;

    /**
     * Clears the whole back stack before replacing, so detail fragments from the previous section
     * never stay on top of the new one. The count is read once because each immediate pop shrinks
     * the stack by one.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();

        int count = manager.getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            manager.popBackStackImmediate();
        }

        manager.beginTransaction().replace(R.id.fragment_main, fragment).commit();
    }

    /**
     * Returns false and changes nothing while navigationView is still null, that is, before
     * initViews. An id with no matching case still records selectedItemId and closes the drawer,
     * but keeps the current fragment.
     */
    boolean selectNavItem(int itemId) {
        boolean result = false;

        if (navigationView != null) {
            navigationView.setCheckedItem(itemId);
            // The floating button is hidden first, and only the sections that need it show it
            // again.
            findViewById(R.id.floatingActionButton).setVisibility(View.GONE);
            switch (itemId) {
                case R.id.nav_big_detection:
                    setTitle(R.string.nav_big_detection_title);
                    showFragment(new BigDetectionFragment());
                    break;

                case R.id.nav_small_paper:
                    setTitle(R.string.nav_small_paper_title);
                    showFragment(new ConversationsFragment());
                    findViewById(R.id.floatingActionButton).setVisibility(View.VISIBLE);
                    break;

                case R.id.nav_micro_classroom:
                    setTitle(R.string.nav_micro_classroom_title);
                    showFragment(new MicroClassTabFragment());
                    findViewById(R.id.floatingActionButton).setVisibility(View.VISIBLE);
                    break;

                case R.id.nav_my_school:
                    setTitle(R.string.nav_my_school_title);
                    showFragment(new WebsiteFragment());
                    break;

                case R.id.nav_contacts:
                    setTitle(R.string.nav_contacts_title);
                    showFragment(new ContactsFragment());
                    findViewById(R.id.floatingActionButton).setVisibility(View.VISIBLE);
                    break;

                case R.id.nav_knowledge:
                    setTitle(R.string.nav_knowledge_title);
                    showFragment(new KnowledgeWebFragment());
                    findViewById(R.id.floatingActionButton).setVisibility(View.VISIBLE);
                    break;

                case R.id.nav_setting:
                    setTitle(R.string.nav_setting_title);
                    showFragment(new SideSettingFragment());
                    break;
            }

            selectedItemId = itemId;

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            result = true;
        }

        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected void handleIntent(Intent intent, InputView inputView, Bundle savedInstanceState) {

        // Both the action and isAuthRequired must hold. The password is passed as an MD5 digest,
        // not as plain text.
        if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.MainActivity.EXTRA_NEED_AUTH")
                && currentAccount.isAuthRequired()) {
            new MainActivityCheckAccountTask(this).execute(
                    currentAccount.getAccountName(),
                    Md5Util.digestString(currentAccount.getPassword()));
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor needs API 21; the transparent bar lets the drawer draw beneath it.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open,
                R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {
            drawerHead = new DrawerHead(headerView);
            headerView.setOnClickListener(new MainActivityDrawerClickListener(this, drawer));
        }

        if (savedInstanceState != null) {
            // getInt returns 0 when the key is absent. No navigation case matches 0, so the
            // current fragment would stay in place.
            selectedItemId = savedInstanceState.getInt("EXTRA_SAVE_SELECTED_TAB");
        }

        // This replaces the fragment even on recreation, so a fragment the framework restored is
        // swapped for a fresh one.
        selectNavItem(selectedItemId);

        //更新登陆体验值
        Request request = CommonWebClient.updateUserExperienceByLogin(String.valueOf(currentAccount.getUserId()), null, null);
        // Tagging with this lets onStop cancel the request if it is still queued.
        request.setTag(this);
        RequestManager.getInstance(this).addToRequestQueue(request);

    }

    @Override
    public void checkAccount(ZenoAccount account) {
        // Without a usable user id nothing in the drawer can be filled in, so the login screen is
        // opened and this activity ends.
        if (account == null || TextUtils.isEmpty(account.getUserId())) {
            Log.e(getClass().getSimpleName(), "account null finish");
            this.startActivity(new Intent(this, AccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            this.finish();
        } else {
            //检查该账号是否有学校信息
            String accountWebsiteJson = account.getData().getString(ZenoAccountKey.WEBSITE.name());
            // The school item is looked up on the drawer menu and may be absent there, hence the
            // null check.
            if (navigationView != null && navigationView.getMenu().findItem(R.id.nav_my_school) != null) {
                navigationView.getMenu().findItem(R.id.nav_my_school).setVisible(!TextUtils.isEmpty(accountWebsiteJson));
            }

            UserType userType = UserType.normal;
            if (!TextUtils.isEmpty(account.getUserType())) {
                // Integer.valueOf throws NumberFormatException for a non-numeric user type. An
                // empty value falls back to normal.
                userType = UserType.fromCode(Integer.valueOf(account.getUserType()));
            }

            // Falls back to the account name when no full name is set.
            String name = TextUtils.isEmpty(account.getFullName()) ? account.getAccountName() : account.getFullName();
            boolean onLine = account.isOnline();

            if (drawerHead != null) {
                drawerHead.setName(name)
                        .setOnLine(onLine)
                        .setUserType(userType)
                        .setMessage(account.getPersonMessage())
                        .setAvatar("1".equals(account.getGender()), userType, account.getOriginHeadPicPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back presses are handled in order: close the drawer, then collapse an expanded action
        // view, then ask before exiting. Popping the back stack takes precedence over the last
        // two.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            if (optionsMenu != null) {
                for (int i = 0; i < optionsMenu.size(); i++) {
                    MenuItem item = optionsMenu.getItem(i);
                    if (item.isActionViewExpanded()) {
                        item.collapseActionView();
                        return;
                    }
                }

            }

            exitDialog.show(getSupportFragmentManager(), "appexit");
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // The chat icon is hidden on these pages. Everywhere else its state comes from the unread
        // count.
        if (fragment instanceof ConversationsFragment || fragment instanceof KnowledgeWebFragment) {
            menu.findItem(R.id.menu_chat_message).setVisible(false);
        } else {
            updateChatMessageMenu();
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        return selectNavItem(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_chat_message:
                selectNavItem(R.id.nav_small_paper);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location calls need a granted location permission. locationManager is null here if
        // requestLocationUpdates threw in onResume.
        if (locationManager != null
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED)) {
            locationManager.removeUpdates(locationListener);
        }

        getContentResolver().unregisterContentObserver(messageObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentAccount != null) {
            try {
                // Requests network location updates no more often than every 1000 ms, with no
                // minimum distance.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager
                                .PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                }
            } catch (Exception e) {
                // Only initViews assigns locationManager, so once it is nulled here location
                // updates stay off for the rest of this activity's life. A later onResume hits the
                // same catch.
                locationManager = null;
            }

            // Registered here and unregistered in onPause, so changes are observed only while the
            // activity is in the foreground.
            getContentResolver().registerContentObserver(NoteTable.mergeNotesUri, false, messageObserver);
            updateChatMessageMenu();
            UpdateChecker.checkUpdate(true, this);
        }
    }

    private ContentObserver messageObserver = new MainActivityContentObserver(this, new Handler());

    private void updateChatMessageMenu() {
        if (currentAccount != null) {
            // Counts only unread rows belonging to the current account. Only the row count is
            // used; no columns are read.
            Cursor cursor = getContentResolver().query(MessageTable.mergeMessagesUri, null,
                    "belong=" + currentAccount.getUserId() + " and messageStatus="
                            + MessageTable.Status.unRead.ordinal()
                            + " and (_id>0 or groupUserId>0 or messageType in (1,2))",
                    null,
                    null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (optionsMenu != null && optionsMenu.findItem(R.id.menu_chat_message) != null) {
                        MenuItemCompat.setActionView(optionsMenu.findItem(R.id.menu_chat_message), R.layout.action_chat_message);
                        MenuItemCompat.expandActionView(optionsMenu.findItem(R.id.menu_chat_message));
                        MenuItemCompat.getActionView(optionsMenu.findItem(R.id.menu_chat_message)).setOnClickListener(new MainActivitySmallPaperClickListener(this));
                    }
                } else {
                    // The action view is collapsed before it is cleared so the menu item is not
                    // left in an expanded state with no view.
                    if (optionsMenu != null && optionsMenu.findItem(R.id.menu_chat_message) != null) {
                        MenuItemCompat.collapseActionView(optionsMenu.findItem(R.id.menu_chat_message));
                        MenuItemCompat.setActionView(optionsMenu.findItem(R.id.menu_chat_message), null);
                    }
                }
                cursor.close();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in initViews.
        outState.putInt("EXTRA_SAVE_SELECTED_TAB", selectedItemId);
        super.onSaveInstanceState(outState);
    }

    private LocationListener locationListener = new MainActivityLocationListener(this);


    @Override
    protected void onStop() {
        super.onStop();
        // Drops the requests tagged with this activity and with the update checker class, so their
        // responses never arrive after the activity is stopped.
        RequestManager.getInstance(this).getRequestQueue().cancelAll(this);
        RequestManager.getInstance(this).getRequestQueue().cancelAll(UpdateChecker.class);
    }

    /**
     * Removes the stored account and stops both background services before opening the login
     * screen, so they do not keep running for the removed account.
     */
    final void logoutAndRestart() {
        // Authentication failed, log in again
        Toast.makeText(this, R.string.user_auth_failed_title, Toast.LENGTH_LONG).show();
        Account account = AccountStoreImpl.newInstance(getApplicationContext()).getDefaultAccount();
        if (account != null) {
            AndroidAccountUtil.removeAccount(account);
        }

        this.stopService(new Intent(this, MessageService.class));
        this.stopService(new Intent(this, GroupService.class));

        this.startActivity(new Intent(this, AccountActivity.class));
        this.finish();
    }
}
