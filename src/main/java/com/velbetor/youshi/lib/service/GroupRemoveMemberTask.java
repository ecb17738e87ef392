/*
 * Removes the given contact ids from a group through the GroupManager of the group's server. A
 * failure toast is posted to the main looper instead when the service is not ready, the group is
 * unknown, or the group has no positive server id.
 */
package com.velbetor.youshi.lib.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

import java.util.ArrayList;

class GroupRemoveMemberTask implements Runnable {
    final GroupService service;
    final ArrayList<Integer> ids;
    final int groupId;

    GroupRemoveMemberTask(GroupService service, ArrayList<Integer> ids, int groupId) {
        this.service = service;
        this.ids = ids;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        if (service.ready) {

            // Each id maps to itself, so duplicate ids in the list collapse into one entry.
            SparseIntArray members = new SparseIntArray();
            for (int i = 0; i < ids.size(); ++i) {
                int id = ids.get(i);
                members.put(id, id);
            }

            GroupInfo group = service.pendingGroups.get(groupId);
            if (group != null && group.serverId > 0) {

                GroupManager connectTask = service.groups.get(group.serverId);
                connectTask.removeMembers(groupId, members.clone());
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new RemoveMemberFailToast(this));

    }
}
