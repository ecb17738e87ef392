/*
 * Handles a message, identified by guid, that needs resending. When the group service is ready, it
 * finds the message row, uses its toId as the group id, and asks MessageCleanup to resend through
 * the GroupManager of that group's server. When the service is not ready, the row's messageStatus
 * is set to sendFailed instead.
 */
package com.velbetor.youshi.lib.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

class GroupMessageStatusTask implements Runnable {
    final GroupService service;
    final String guid;

    GroupMessageStatusTask(GroupService service, String guid) {
        this.service = service;
        this.guid = guid;
    }

    @Override
    public void run() {
        if (service.ready) {
            Cursor cursor = service.getContentResolver().query(MessageTable.messagesUri, null, "guid=?", new String[]{guid}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int toId = cursor.getInt(cursor.getColumnIndex("toId"));
                    GroupInfo group = service.pendingGroups.get(toId);
                    // If the service is ready but the group is unknown or has no positive server
                    // id, the row is left unchanged.
                    if (group != null && group.serverId > 0) {
                        GroupManager connectTask = service.groups.get(group.serverId);
                        MessageCleanup.resendMessage(service, connectTask, guid);
                    }
                }
                cursor.close();
            }
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
            service.getContentResolver().update(MessageTable.messagesUri, contentValues, "guid=?", new String[]{guid});
        }
    }
}
