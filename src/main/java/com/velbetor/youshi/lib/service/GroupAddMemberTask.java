/*
 * Adds contacts to a group by turning the given contact ids into GroupUser entries and handing
 * them to the GroupManager for the group's server. A failure toast is posted to the main looper
 * instead when the group service is not ready, the group is unknown, or the group has no positive
 * server id.
 */
package com.velbetor.youshi.lib.service;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.group.model.GroupUser;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;

import java.util.ArrayList;

class GroupAddMemberTask implements Runnable {
    final GroupService service;
    final ArrayList<Integer> ids;
    final int groupId;

    GroupAddMemberTask(GroupService service, ArrayList<Integer> ids, int groupId) {
        this.service = service;
        this.ids = ids;
        this.groupId = groupId;
    }

    @Override
    public void run() {
        if (service.ready) {
            SparseArray<GroupUser> users = new SparseArray<>();
            // Reads every contact of the current user and keeps only rows whose _id is in ids; ids
            // that match no contact are silently dropped.
            Cursor cursor = service.getContentResolver().query(ContactTable.contactsUri, null, "belong=" + service.userSession.getUserId(), null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("displayName"));
                    if (ids.contains(id)) {
                        GroupUser groupUser = new GroupUser(id, name, 0, 0);
                        users.put(groupUser.id, groupUser);
                    }
                }
                cursor.close();
            }
            GroupInfo group = service.pendingGroups.get(groupId);
            if (group != null && group.serverId > 0) {
                GroupManager connectTask = service.groups.get(group.serverId);
                connectTask.addMembers(groupId, users);
                users.remove(groupId);
                return;
            }
        }
        // Posted to the main looper so the toast is built on the UI thread, whichever thread runs
        // this task.
        new Handler(Looper.getMainLooper()).post(new AddMemberFailToast(this));

    }
}
