/*
 * Collects the _id of every contact that is marked as a friend and belongs to the current account.
 * It sends the ids, together with the account's sync stamp, to the message server as a Friend_Data
 * message. friendsSynced is cleared only when the send succeeds, so after a failed send the flag
 * stays set and the next broadcast tries again.
 */
package com.velbetor.youshi.lib.service;

import android.database.Cursor;
import android.util.Log;

import com.velbetor.youshi.lib.message.MessageHeader;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.MessageIdList;
import com.velbetor.youshi.lib.provider.table.ContactTable;

import java.util.ArrayList;

class FriendSyncTask implements Runnable {
    final FriendSyncReceiver receiver;

    FriendSyncTask(FriendSyncReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Log.v("MessageService", "同步好友结束，告诉服务器");

        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = receiver.service.getContentResolver().query(ContactTable.contactsUri,
                new String[]{"_id"}, "isFriend==1 and belong==" + receiver.service.account.getUserId(), null, null);

        // A null cursor leaves the list empty, and the empty list is still sent.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
            }
            cursor.close();
        }

        MessageIdList message = new MessageIdList(
                Long.parseLong(receiver.service.account.getSyncStamp()), ids);
        MessageHeader header = new MessageHeader(Type.Friend_Data, receiver.service.ownId, receiver.service.serverEntry
                .serverId);

        if (receiver.service.sendMessage(header, message)) {
            receiver.service.friendsSynced = false;
        }
    }
}
