/*
 * Loads every group of the current user from the root API, publishes the groups as the service's
 * pendingGroups and marks the service ready. It then syncs a copy into the local store and creates
 * and starts one GroupManager for each positive server id. On any exception the whole task is
 * reposted to the worker handler after nine seconds.
 */
package com.velbetor.youshi.lib.service;

import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GetGroupByUser;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupLoadTask implements Runnable {
    final GroupService service;

    GroupLoadTask(GroupService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // The user id string is parsed into retries and then passed as the id to query; a
            // non-numeric id throws and ends up in the retry path.
            service.retries = Integer.parseInt(service.userSession.getUserId());
            Log.i("GroupService", "获取自己所有的群－－－》");
            // 获取所有的群
            GetGroupByUser result = RootApi.getGroupByUser(service.retries);
            service.pendingGroups = result.groupInfoArrayList;
            service.ready = true;
            ChatDataStore.syncGroups(service, result.userId, result.groupInfoArrayList.clone());

            Log.i("GroupService", "刷新自己的群表－－－》" + result.toString());
            // 连接群服务
            for (int i = 0; i < result.groupInfoListByServerIds.size(); ++i) {
                int serverId = result.groupInfoListByServerIds.keyAt(i);
                SparseArray<GroupInfo> groups = result.groupInfoListByServerIds.valueAt(i);
                if (serverId > 0) {
                    GroupManager connectTask = new GroupManager(service, service.userSession, serverId, groups);
                    connectTask.nextSequence();
                    service.groups.put(serverId, connectTask);
                }
            }
        } catch (Exception e) {
            Log.e("GroupService", "服务器连接失败，隔9秒重试---->"+e.getMessage());
            service.workerHandler.postDelayed(this, 9000);
        }
    }
}
