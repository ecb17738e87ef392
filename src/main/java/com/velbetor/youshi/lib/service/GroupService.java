/*
 * Service that runs group work on a dedicated worker thread. onCreate loads the default account
 * and stops at once if there is none. Otherwise it registers a receiver for the network-change
 * broadcast, starts the thread and queues an initial load task. onStartCommand turns each
 * recognised intent action into a task posted to that thread, and onDestroy stops every
 * GroupManager in groups and quits the looper. The static builders create the intents that
 * onStartCommand parses.
 */
package com.velbetor.youshi.lib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class GroupService extends Service {
    private BroadcastReceiver networkReceiver;
    SparseArray<GroupInfo> pendingGroups;
    /**
     * Gates newGroupAction: a new group is queued only while this is true.
     */
    boolean ready;
    int retries;
    /**
     * SparseArray of GroupManager instances, each of which is stopped in onDestroy.
     */
    SparseArray<GroupManager> groups;
    ZenoAccount userSession;
    /**
     * Null until onCreate succeeds; onStartCommand ignores intents while it is null.
     */
    public Handler workerHandler;

    public GroupService() {
        this.groups = new SparseArray();
        this.pendingGroups = new SparseArray();
        this.ready = false;
        this.networkReceiver = new GroupNetworkReceiver(this);
    }

    /**
     * The action string and the groupId extra must match what onStartCommand reads.
     */
    public static Intent newGroupIntent(Context context, int groupId) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("newGroupAction");
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static Intent addMembersIntent(Context context, int groupId, ArrayList<Integer> userIds) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("addMembersAction");
        intent.putExtra("groupId", groupId);
        intent.putIntegerArrayListExtra("userIds", userIds);
        return intent;
    }

    public static Intent removeGroupIntent(Context context, int groupId) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("removeGroupAction");
        intent.putExtra("groupId", groupId);
        return intent;
    }

    public static Intent removeMembersIntent(Context context, int groupId, ArrayList<Integer> userIds) {
        Intent intent = new Intent(context, GroupService.class);
        intent.setAction("removeMembersAction");
        intent.putExtra("groupId", groupId);
        intent.putIntegerArrayListExtra("userIds", userIds);
        return intent;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; work arrives only through started intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents that arrive before the worker exists, or after onCreate stopped the service for
        // lack of an account, are dropped.
        if (intent != null && this.workerHandler != null) {
            String action = intent.getAction();
            int groupId;
            ArrayList<Integer> userIds;
            if (TextUtils.equals(action, "sendMessageAction")) {
                // Passes the intent's data URI to the task as a string.
                this.workerHandler.post(new GroupMessageStatusTask(this, intent.getData().toString()));
            } else if (TextUtils.equals(action, "newGroupAction")) {
                // A missing extra yields -1, so only positive ids are acted on; a new group also
                // requires the service to be ready.
                groupId = intent.getIntExtra("groupId", -1);
                if (groupId > 0 && this.ready) {
                    this.workerHandler.post(new GroupAddTask(this, groupId));
                }
            } else if (TextUtils.equals(action, "removeGroupAction")) {
                groupId = intent.getIntExtra("groupId", -1);
                if (groupId > 0) {
                    this.workerHandler.post(new GroupRemoveTask(this, groupId));
                }
            } else if (TextUtils.equals(action, "addMembersAction")) {
                groupId = intent.getIntExtra("groupId", -1);
                userIds = intent.getIntegerArrayListExtra("userIds");
                if (groupId > 0) {
                    this.workerHandler.post(new GroupAddMemberTask(this, userIds, groupId));
                }
            } else if (TextUtils.equals(action, "removeMembersAction")) {
                groupId = intent.getIntExtra("groupId", -1);
                userIds = intent.getIntegerArrayListExtra("userIds");
                // Removal additionally requires a non-empty userIds list.
                if (groupId > 0 && userIds != null && !userIds.isEmpty()) {
                    this.workerHandler.post(new GroupRemoveMemberTask(this, userIds, groupId));
                }
            }
        }
        // Compatibility form of sticky restart: the system may recreate the service after killing
        // it, without guaranteeing another onStartCommand call.
        return Service.START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.userSession = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        // With no default account, the service stops before it creates the receiver or the worker
        // thread.
        if (this.userSession == null) {
            stopSelf();
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velbetor.youshi.lib.service.NetworkChanged");
        registerReceiver(this.networkReceiver, filter);
        HandlerThread handlerThread = new HandlerThread("GroupService");
        handlerThread.start();
        this.workerHandler = new Handler(handlerThread.getLooper());
        this.workerHandler.post(new GroupLoadTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while stopping managers or unregistering are caught and printed.
        // unregisterReceiver throws if the receiver was never registered, as happens when onCreate
        // returned early.
        try {
            for (int i = 0; i < this.groups.size(); i++) {
                GroupManager group = (GroupManager) this.groups.valueAt(i);
                group.stop();
            }
            unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.workerHandler != null) {
            // Quitting the looper ends the worker thread and discards any tasks still pending.
            this.workerHandler.getLooper().quit();
        }
    }
}
