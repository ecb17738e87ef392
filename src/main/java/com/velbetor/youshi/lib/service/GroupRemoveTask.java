/*
 * Leaves a group by asking its server's GroupManager to quit it, then removes the group from
 * pendingGroups. Nothing happens when the service is not ready, the group is unknown, the group
 * has no positive server id, or its server has no manager.
 */
package com.velbetor.youshi.lib.service;

import android.util.Log;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

class GroupRemoveTask implements Runnable {
    final GroupService service;
    final int groupId;

    GroupRemoveTask(GroupService service, int groupId) {
        this.service = service;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        Log.i("GroupService", "将要删除群：" + groupId);
        if (service.ready) {
            GroupInfo group = service.pendingGroups.get(groupId);
            if (group != null && group.serverId > 0) {
                GroupManager connectTask = service.groups.get(group.serverId);
                if (connectTask != null) {
                    try {
                        connectTask.quitGroup(group);
                        // Reached only if quitGroup did not throw, so a failed quit keeps the
                        // group pending.
                        service.pendingGroups.remove(groupId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
