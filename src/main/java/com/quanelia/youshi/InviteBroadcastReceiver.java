/*
 * Reacts to five invite actions while the invite screen is open. An incoming request is answered
 * with a busy ack and aborted, and a join-meet broadcast gets an error toast and a canceled
 * result. Ack, cancel and processed broadcasts act only when their invite id matches the screen's
 * current message; each then shows a toast and finishes the activity, and an accepted ack also
 * opens the interactive class.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite.InviteMessageEntryType;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

class InviteBroadcastReceiver extends android.content.BroadcastReceiver {
    final InviteActivity activity;

    InviteBroadcastReceiver(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        if (android.text.TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteRequestAction")) {
            String guid = intent.getStringExtra("guid");
            // Looks up the stored message by the guid extra to find its sender and the invite
            // body.
            android.database.Cursor cursor = activity.getContentResolver().query(MessageTable.messagesUri,
                    null, "guid=?", new String[]{String.valueOf(guid)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int fromId = cursor.getInt(cursor.getColumnIndex("goalId"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                FormatMessageInvite format = new FormatMessageInvite();
                format.parse(message);
                InviteMessage im = format.getEntry();
                // The parsed invite entry is reused as the reply, with only its type and result
                // changed.
                im.type = InviteMessageEntryType.ack;
                // 2: busy
                im.result = 2;
                // Sent from the current account's user id to the sender read from goalId; parseInt
                // throws if the stored user id is not numeric.
                MessageCleanup.sendInviteAck(activity,
                        Integer.parseInt(activity.account.getUserId()), fromId, im);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Stops this ordered broadcast from reaching lower-priority receivers.
            abortBroadcast();
        } else if (android.text.TextUtils.equals(intent.getAction(), "com.quanelia.youshi.CreateInviteActivity.JoinMeetAction")) {
            android.widget.Toast.makeText(activity, R.string.multiInteractiveError, android.widget.Toast.LENGTH_SHORT).show();
            // The canceled code goes back to the broadcast's sender as its result.
            setResultCode(android.app.Activity.RESULT_CANCELED);
        } else if (android.text.TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteAckAction")) {
            int inviteId = intent.getIntExtra("inviteId", -1);
            int ack = intent.getIntExtra("ack", 0);
            if (activity.message != null && activity.message.inviteId == inviteId) {
                // An ack of 1 opens the class for this invite and 0 is a refusal. Any other value,
                // such as the busy result 2 sent above, shows the busy message.
                if (ack == 1) {
                    android.widget.Toast.makeText(context, R.string.inviteAccept, android.widget.Toast.LENGTH_SHORT).show();
                    activity.startActivity(InteractiveClassActivity.createIntent(context, inviteId));
                } else if (ack == 0) {
                    android.widget.Toast.makeText(context, R.string.inviteRefuse, android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    android.widget.Toast.makeText(context, R.string.inviteBusy, android.widget.Toast.LENGTH_SHORT).show();
                }
                activity.finish();
            }
        } else if (android.text.TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteCancelAction")) {
            int inviteId = intent.getIntExtra("inviteId", -1);
            if (activity.message != null && activity.message.inviteId == inviteId) {
                android.widget.Toast.makeText(context, R.string.inviteCancel, android.widget.Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else if (android.text.TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteProcessedAction")) {
            int inviteId = intent.getIntExtra("inviteId", -1);
            if (activity.message != null && activity.message.inviteId == inviteId) {
                android.widget.Toast.makeText(context, R.string.inviteProcessed, android.widget.Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}
