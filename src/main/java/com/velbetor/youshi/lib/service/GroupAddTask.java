/*
 * Fetches a group's info from the root API and attaches the group to the connection for its
 * server. If a GroupManager already exists for that server id, it joins the group. Otherwise a new
 * manager is created holding only this group, started with nextSequence and stored in
 * service.groups. Groups with no positive server id are ignored. Any exception stops the group
 * service and then starts it again.
 */
package com.velbetor.youshi.lib.service;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupAddTask implements Runnable {
    final GroupService service;
    final int groupId;

    GroupAddTask(GroupService service, int groupId) {
        this.service = service;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        try {
            Log.i("GroupService", "添加群：" + groupId);
            GroupInfo group = RootApi.getGroup(groupId).groupInfo;
            if (group.serverId > 0) {
                service.pendingGroups.put(group.groupId, group);
                GroupManager connectTask = service.groups.get(group.serverId);
                if (connectTask == null) {
                    SparseArray<GroupInfo> groups = new SparseArray<>();
                    groups.put(groupId, group);
                    connectTask = new GroupManager(service, service.userSession, group.serverId, groups);
                    service.groups.put(group.serverId, connectTask);
                    connectTask.nextSequence();
                } else
                    connectTask.joinGroup(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.stopSelf();
            service.startService(new Intent(service.getApplicationContext(), GroupService.class));
        }
    }
}
