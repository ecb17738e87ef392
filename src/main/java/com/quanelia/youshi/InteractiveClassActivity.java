/*
 * Runs one interactive class session: it checks for a signed-in account and a positive meeting id,
 * joins through an MmcuClient, and then reacts to that client's MeetListener callbacks by building
 * page tabs, page views and the member list. State shared across the callbacks is `currentType`
 * (the content kind on screen), `tabsByType` (page tabs kept per content kind) and `meetInfo` (the
 * latest meeting description). Order matters: `onMeetChanged` must run before any page arrives,
 * because it fills `tabsByType` and, for private meetings, sets `currentType`, and both are
 * dereferenced when tabs are added. Local drawing and page actions flow out through
 * `meetController`, while remote pages and lines flow in through `pagesView`.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.client.BinaryDataSender;
import com.velbetor.youshi.lib.mmcu.client.MeetListener;
import com.velbetor.youshi.lib.mmcu.client.MmcuClient;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting.MeetType;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.adapter.MeetMemberAdapter;
import com.quanelia.youshi.fragment.OperateWhiteBoardFragment;
import com.quanelia.youshi.util.AvatarHelper;
import com.quanelia.youshi.widget.InteractiveClassPageView;
import com.quanelia.youshi.widget.InteractiveClassPagesView;
import com.quanelia.youshi.widget.MicroClassPaintSetBar;
import com.quanelia.youshi.widget.PaintSetCallback;
import com.quanelia.youshi.widget.ShapeEventListener;

import java.io.File;

public class InteractiveClassActivity extends AppCompatActivity
        implements TabLayout.OnTabSelectedListener, View.OnClickListener,
        MeetListener, com.kbeanie.imagechooser.api.ImageChooserListener, ShapeEventListener, PaintSetCallback {
    /**
     * 参会人员列表
     */
    private RecyclerView memberRecyclerView;
    private MeetMemberAdapter memberAdapter;
    /**
     * Intent key written by createIntent and read back in onCreate.
     */
    private static final String
            EXTRA_MEET_ID = "EXTRA_MEET_ID";// 会议室ID
    private ImageButton addButton;
    /**
     * Parsed from the account's user id in onCreate, and compared with a page's creator id in
     * onPageAdded.
     */
    private int userId;

    private static final String logTag = InteractiveClassActivity.class.getSimpleName();

    private Toolbar toolbar;
    /**
     * Stays 0 when the intent has no extra, and onCreate rejects that case with its `<= 0` check.
     */
    int meetId;
    /**
     * Created in onCreate; every outgoing page, content or shape change is sent through it.
     */
    BinaryDataSender meetController;

    MicroClassPaintSetBar paintSetBar;

    private NavigationView navigationView;
    private TabLayout tabLayout;
    /**
     * Maps BinaryType.value to a LongSparseArray of page id to Tab, so each content kind keeps its
     * own tabs while another kind is on screen. It is refilled with empty maps on every
     * onMeetChanged.
     */
    private SparseArray tabsByType = new SparseArray();
    ProgressDialog progressDialog;

    /**
     * Set by onMeetChanged and cleared by onMeetStatusChanged; while it is null, member toasts and
     * the creator measurement in onPageAdded are skipped.
     */
    private GetMeeting meetInfo;
    public DrawerLayout drawerLayout;
    public InteractiveClassPagesView pagesView;

    /**
     * Builds the only intent shape onCreate accepts: the meeting id goes in as an int extra.
     */
    public static Intent createIntent(Context context, int meetId) {
        Intent intent = new Intent(context, InteractiveClassActivity.class);
        intent.putExtra(EXTRA_MEET_ID, meetId);
        return intent;
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.interactive);
        toolbar.setNavigationIcon(R.drawable.ic_action_hardware_keyboard_arrow_left);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        toolbar.inflateMenu(R.menu.menu_interactivieboard);
        toolbar.setOnMenuItemClickListener(new InteractiveClassMenuListener(this));
    }

    /**
     * Controls start hidden, are hidden again when the session stops, and are shown only when
     * onMeetChanged reports a private meeting.
     */
    private void setControlsVisible(boolean visible) {
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(visible);
        }
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        paintSetBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only tabs tagged by addPageTab carry a Long page id; any other tab is ignored.
        if (tab != null && tab.getTag() instanceof Long) {
            pagesView.showPage(currentType, (Long) tab.getTag());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private com.kbeanie.imagechooser.api.ImageChooserManager imageChooser;

    /**
     * The code is handed to the chooser manager. onActivityResult later passes requests 291 and
     * 294 back to this same instance through submit, so the field must still hold it. A failure
     * from choose is only printed.
     */
    void startImageChooser(int jpgCode) {
        imageChooser = new com.kbeanie.imagechooser.api.ImageChooserManager(this, jpgCode);
        imageChooser.setImageChooserListener(this);
        try {
            imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示OperatePicFragment
    void showPicFragment(String filePath) {
        // An empty or null path does nothing. If the fragment is already attached it just loads
        // the new background. Otherwise it replaces fragment_main and goes on the back stack so
        // Back returns to the pages.
        if (!TextUtils.isEmpty(filePath)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment opFragment = getSupportFragmentManager().findFragmentByTag("OperatePicFragment");
            if (opFragment != null && opFragment.isAdded()) {
                ((OperateWhiteBoardFragment) opFragment).loadBackgroundImage(filePath);
            } else {
                transaction.replace(R.id.fragment_main, OperateWhiteBoardFragment.newInstance(filePath),
                        "OperatePicFragment");
                transaction.addToBackStack(null);
                // Allowing state loss lets the commit go through even after the activity state has
                // been saved, which can be the case when this runs from onActivityResult.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Null until onMeetChanged sets it for a private meeting or onTypeShown reports a type.
     */
    BinaryType currentType;

    /**
     * The position is read before the tab is added, so the label counts from 1: with two tabs
     * present, the new tab sits at position 2 and reads "第3页". The tab is selected as it is added.
     * It is also stored under the current type, which needs `currentType` set and that type's map
     * created by onMeetChanged.
     */
    public void addPageTab(long pageId) {
        TabLayout.Tab tab = tabLayout.newTab();
        int position = tabLayout.getTabCount();
        tab.setTag(pageId);
        tab.setText(String.format("第%d页", position + 1));
        tabLayout.addTab(tab, true);
        bindTabLongClick(position, pageId);

        ((LongSparseArray) tabsByType.get(currentType.value)).put(pageId, tab);
    }

    /**
     * Pushes a file path as new content of the current type; onClick pushes null instead.
     */
    public void sharePic(String pdfPath) {
        meetController.pushContent(currentType, pdfPath);
    }

    @Override
    public void onImageChosen(com.kbeanie.imagechooser.api.ChosenImage chosenImage) {
        // Starts cropping from the original file and keeps the returned file. onActivityResult
        // checks that the file exists on request 778 before SaveBitmapTask2 runs.
        imageFile = AvatarHelper.startCropImage(InteractiveClassActivity.this,
                new File(chosenImage.getFilePathOriginal()), false);
    }

    File imageFile;

    @Override
    public void onError(String s) {
    }

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new InviteBroadcastReceiver2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and setContentView; the window is full screen
        // and the screen stays on while the activity lives.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        ZenoAccount
                accountInfo = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        // Without a default account the user is sent to sign in, and this activity ends before any
        // layout, client or receiver is set up.
        if (accountInfo == null) {
            startActivity(new Intent(InteractiveClassActivity.this,
                    AccountActivity.class));
            InteractiveClassActivity.this.finish();
            return;
        }
        // 拷贝会议室号码
        if (getIntent().hasExtra(EXTRA_MEET_ID)) {
            meetId = getIntent().getIntExtra(EXTRA_MEET_ID, -1);
        }
        // Covers both a missing extra (field left at 0) and the -1 default from getIntExtra.
        if (meetId <= 0) {
            Toast.makeText(InteractiveClassActivity.this, R.string.wrong_meet_id,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The account's user id must be a decimal integer string; anything else throws
        // NumberFormatException here.
        userId = Integer.valueOf(accountInfo.getUserId());
        setContentView(R.layout.activity_interactive_class);
        toolbar = (Toolbar) findViewById(R.id.interactive_class_toolbar);
        setupToolbar(toolbar);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        addButton = (ImageButton) findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(this);

        pagesView = (InteractiveClassPagesView) findViewById(R.id.interactivePagesView);
        pagesView.setDrawListener(this);

        paintSetBar = (MicroClassPaintSetBar) findViewById(R.id.menulist);
        paintSetBar.setPenChangeListener(this);
        // 参会人员列表
        memberRecyclerView = (RecyclerView) findViewById(R.id.memberRecyclerView);
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        memberAdapter = new MeetMemberAdapter();
        memberRecyclerView.setAdapter(memberAdapter);

        // Editing controls stay hidden until the meeting description says the meeting is private.
        setControlsVisible(false);

        // This activity is the listener, so every callback below comes from this client.
        meetController = new MmcuClient(InteractiveClassActivity.this, meetId, this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.join_interactive_class));
        // Back can dismiss the dialog but a touch outside cannot; onMeetChanged or
        // onInteractiveStop dismisses it otherwise.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog
                .show();
        // Joining starts only after the dialog is visible, so a fast callback still finds the
        // dialog to dismiss.
        meetController.startInteractive();


        IntentFilter intentFilter2 = new IntentFilter();
        // A high priority only matters for ordered broadcasts, where this receiver then runs ahead
        // of lower-priority ones.
        intentFilter2.setPriority(1000);
        intentFilter2.addAction("com.quanelia.youshi.CreateInviteActivity.JoinMeetAction");
        intentFilter2.addAction("com.quanelia.youshi.InviteRequestAction");
        registerReceiver(receiver, intentFilter2);
    }

    @Override
    protected void onDestroy() {
        // When onCreate returned early, the receiver was never registered and the client is null;
        // the catch absorbs the unregister failure and super.onDestroy still runs.
        try {
            unregisterReceiver(receiver);
            if (meetController != null) {
                meetController.stopInteractive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 778:
                    if (imageFile != null && imageFile.exists()) {
                        new SaveBitmapTask2(InteractiveClassActivity.this)
                                .execute();
                    }
                    break;
                case 291:
                case 294:
                    imageChooser.submit(requestCode, data);
                    break;
                case 23:
                    // This branch reads the "filepath" extra from the returned data.
                    showPicFragment(data.getStringExtra("filepath"));
                    break;
            }
        }
    }

    @Override
    public void onPenSizeChanged(float size) {
        // The pen width only changes the local view; nothing is sent to the controller.
        pagesView.setPaintWidth(size);
    }

    @Override
    public void onPenColorChanged(int color) {
        pagesView.setPaintColor(color);
    }

    public void bindTabLongClick(int i, long pageId) {
        try {

            // The tab views are the children of the TabLayout's strip, its only child. If the lookup
            // fails, the exception is only printed and the tab gets no long-press listener.
            // The index i must be the tab's current position, so callers rebind whenever positions
            // shift.
            View tabView = ((android.view.ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (tabView != null) {
                // The listener keeps the index and page id as they are now; the index goes stale
                // if tabs shift, so onTypeShown and onPageRemoved rebind.
                tabView.setOnLongClickListener(new InteractiveClassPageLongClickListener(this, i, pageId));  //这里是长按事件监听
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so leaving happens only through the dialog's exit
        // button.
        new AlertDialog.Builder(this)
                .setMessage(R.string.exitinteractive)
                .setPositiveButton(R.string.exit, new ExitDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addBtn) {
            // Asks the controller for a blank page of the current type; no tab is made here, since
            // tabs are added when onPageAdded arrives.
            meetController.pushContent(currentType, (String) null);
        }
    }

    @Override
    public void onInteractiveStart() {
        // Shows the meet_close message with an exit button handled by MeetClosedExitListener.
        new AlertDialog.Builder(InteractiveClassActivity.this)
                .setMessage(R.string.meet_close)
                .setPositiveButton(R.string.exit, new MeetClosedExitListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onInteractiveStop() {
        // Hides the controls, reports the failure, dismisses the join dialog and offers a retry;
        // declining and cancelling each go to their own listener.
        setControlsVisible(false);
        Toast.makeText(InteractiveClassActivity.this, "进入教室失败", Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        new AlertDialog.Builder(InteractiveClassActivity.this)
                .setMessage(R.string.join_interactive_class_retry)
                .setPositiveButton(R.string.ok, new InteractiveClassJoinListener(this))
                .setNegativeButton(R.string.cancel, new InteractiveClassFinishListener(this))
                .setOnCancelListener(new InteractiveClassCancelListener(this))
                .show();
    }

    @Override
    public void onMemberJoined(MeetMember meetMember) {
        // Join and leave toasts appear only for private meetings, and only once meetInfo is known.
        if (meetInfo != null
                && meetInfo.meetType == MeetType.PRIVATE
                ) {
            Toast.makeText(InteractiveClassActivity.this, String.format("%s已成功进入教室", meetMember.fullName), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMemberLeft(MeetMember meetMember) {
        if (meetInfo != null
                && meetInfo.meetType == MeetType.PRIVATE
                ) {
            Toast.makeText(InteractiveClassActivity.this, String.format("%s已离开教室", meetMember.fullName), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMemberUpdated(MeetMember meetMember, MeetMessage exceptValue) {

    }

    @Override
    public void onMeetStatusChanged(GetMeeting meetDO) {
        // A null or private meeting counts as invalid: the button reads "ok" instead of "retry",
        // and the same flag goes to the dialog listener.
        boolean invalid = meetDO == null
                || meetDO.meetType == MeetType.PRIVATE;
        new AlertDialog.Builder(InteractiveClassActivity.this)
                .setMessage(R.string.interactive_class_connect_broken)
                .setPositiveButton(invalid ? R.string.ok : R.string.retry, new InteractiveClassJoinDialogListener(this, invalid))
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Cleared after the dialog is built, so member toasts stop until the next onMeetChanged.
        meetInfo = null;
    }

    @Override
    public void onMeetChanged(GetMeeting meetDO) {
        // `meetDO` is dereferenced below without a null check, so this callback needs a non-null
        // meeting.
        meetInfo = meetDO;

        // Each BinaryType gets a fresh empty map, so addPageTab, onTypeShown and onPageRemoved
        // find a map for any type; tabs from an earlier meeting description are dropped.
        for (BinaryType value : BinaryType.values()) {
            tabsByType.put(value.value, new LongSparseArray());
        }

        if (meetDO.meetType == MeetType.PRIVATE) {
            setControlsVisible(true);
            navigationView.setVisibility(View.GONE);
            // A private meeting sets the type directly instead of through onTypeShown, so no
            // subtitle or checked navigation item is set here.
            currentType = BinaryType.DOC_SHARE;
            toolbar.setNavigationIcon(R.drawable.ic_action_hardware_keyboard_arrow_left);
            toolbar.setNavigationOnClickListener(new InteractiveClassBackClickListener(this));
        } else {
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setNavigationItemSelectedListener(new InteractiveClassNavigationListener(this));
            toolbar.setNavigationIcon(R.drawable.ic_drawer_logo);

            // Other meetings get the drawer toggle and navigation instead of the back arrow;
            // syncState aligns the toolbar icon with the drawer's current state.
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, toolbar,
                    R.string.drawer_open,
                    R.string.drawer_close);
            drawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.syncState();
        }
        Toast.makeText(InteractiveClassActivity.this, "您已成功进入教室", Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPagesLoaded(SparseArray unmodifiableMembers) {
        // Passes the array straight to the member list adapter.
        memberAdapter.setItems(unmodifiableMembers);
    }

    @Override
    public void onTypeShown(BinaryType binaryType) {
        // Repeated reports of the same type do nothing, which keeps the tab strip and the shown
        // page as they are.
        if (currentType != binaryType) {
            currentType = binaryType;
            switch (binaryType) {
                case DOC_SHARE:
                    navigationView.setCheckedItem(R.id.nav_doc_share);
                    toolbar.setSubtitle(R.string.nav_doc_share);
                    break;
                case WHITE_BOARD:
                    navigationView.setCheckedItem(R.id.nav_white_board);
                    toolbar.setSubtitle(R.string.nav_white_board);
                    break;
            }
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            // The strip is rebuilt from the stored tabs of the new type. LongSparseArray keeps
            // keys ascending, so tabs come back in page-id order: pages 5 and 9 are added as 5,
            // then 9. Each is selected as it is added, so 9 ends selected and shown.
            tabLayout.removeAllTabs();
            LongSparseArray tabs = (LongSparseArray) tabsByType.get(binaryType.value);
            if (tabs != null && tabs.size() > 0) {
                for (int i = 0; i < tabs.size(); i++) {
                    long pageId = tabs.keyAt(i);
                    TabLayout.Tab tab = (TabLayout.Tab) tabs.valueAt(i);
                    tabLayout.addTab(tab, true);
                    bindTabLongClick(i, pageId);
                    if (i == tabs.size() - 1) {
                        pagesView.showPage(binaryType, pageId);
                    }
                }
            }
        }
    }

    @Override
    public void onPageAdded(Page page) {
        // Adds the tab first, which selects it, then creates the page view under the current type.
        Log.i(logTag, "addPage--->" + page.toString());
        addPageTab(page.id);
        InteractiveClassPageView pageView = pagesView.addPage(currentType, page);
        if (meetInfo != null
                && meetInfo.meetType == MeetType.PRIVATE
                && page.getCreatorId() == userId) {
            // Only the creator of a page in a private meeting runs MeasurePageRunnable. It is
            // posted to the view, so it runs after the current pass instead of before the new view
            // is laid out.
            pageView.post(new MeasurePageRunnable(this, pageView, page));
        }
    }

    @Override
    public void onPageUpdated(Page page) {
        // Updates, group changes and redraws all act on the page under the current type.
        pagesView.refreshPage(currentType, page);
    }

    @Override
    public void onPageGroupChanged(long pageId, int group) {
        meetController.setPageGroup(currentType, pageId, group);
    }

    @Override
    public void onPageRedrawn(Page page) {
        pagesView.redrawPage(currentType, page);
    }

    @Override
    public void onPageRemoved(long pageId) {
        // Removes the page view, then drops the matching tab from both the strip and the per-type
        // map.
        pagesView.removePage(currentType, pageId);

        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null
                        && tab.getTag() instanceof Long
                        && (Long) tab.getTag() == pageId
                        ) {
                    ((LongSparseArray) tabsByType.get(currentType.value)).remove(pageId);
                    tabLayout.removeTab(tab);
                }

            }
            // Positions have shifted, so labels and long-press indexes are redone: of three tabs,
            // removing the second makes the old third tab read "第2页" at index 1. Every tab tag is
            // cast to Long here.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setText(String.format("第%d页", i + 1));
                    bindTabLongClick(i, (Long) tab.getTag());
                }
            }
            // After a removal the first remaining tab's page is shown; with no tabs left nothing
            // is shown.
            if (tabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                if (tab != null && tab.getTag() instanceof Long) {
                    onPageShown((Long) tab.getTag());
                }
            }
        }
    }

    @Override
    public void onPageShown(long pageId) {
        // Shows the page, then selects its tab. Selecting fires onTabSelected, which shows the
        // same page again. The loop stops at the first tab carrying the id.
        pagesView.showPage(currentType, pageId);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null
                    && tab.getTag() instanceof Long
                    && (Long) tab.getTag() == pageId
                    ) {
                tab.select();
                break;
            }
        }
    }

    @Override
    public void onShapeAdded(long pageId, int position,
                             BaseDraw shape) {
        // A locally drawn shape is sent as updatePageLine with its position in the page.
        meetController.updatePageLine(currentType, pageId, position,
                shape);
    }

    @Override
    public void onShapeUpdated(long pageId, int position,
                               BaseDraw shape) {
        // A local shape update is sent as removePageLine for that position.
        meetController.removePageLine(currentType, pageId, position,
                shape);
    }

    @Override
    public void onPageLineAdded(Page page, BaseDraw shape) {
        // A line received for a page is drawn on that page under the current type.
        pagesView.addShape(currentType, page, shape);
    }
}
