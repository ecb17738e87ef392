/*
 * Lets an open interactive class respond to broadcasts about other classes, but only when a
 * default account is stored. For an invite request it looks up the stored invite by guid, sends it
 * back as an ack and aborts the ordered broadcast. For a join attempt it shows an error and
 * returns RESULT_CANCELED. For a cancelled invite it closes the class only if the cancelled id
 * matches its own meeting.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;

class InviteBroadcastReceiver2 extends BroadcastReceiver {

  final InteractiveClassActivity activity;

  InviteBroadcastReceiver2(InteractiveClassActivity a) {
    this.activity = a;
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Without a default account, every broadcast is ignored.
    ZenoAccount account = AccountStoreImpl.newInstance(context).getDefaultAccountInfo();
    if (account != null) {
      if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteRequestAction")) {

        final String guid = intent.getStringExtra("guid");
        Cursor c = activity.getContentResolver().query(MessageTable.messagesUri, null,
            "guid=?", new String[] { String.valueOf(guid) }, null);
        // Only the first row matching the guid is used.
        if (c != null && c.moveToFirst()) {
          final int ownerId = c.getInt(c.getColumnIndex("goalId"));
          final String msg = c.getString(c.getColumnIndex("message"));
          FormatMessageInvite f = new FormatMessageInvite();
          f.parse(msg);
          InviteMessage message = f.getEntry();
          // The stored invite is reused as the reply: its type becomes ack, its result becomes 2,
          // and it is sent to the row's goalId.
          message.type = FormatMessageInvite.InviteMessageEntryType.ack;
          message.result = 2;

          MessageCleanup.sendInviteAck(activity, Integer.parseInt(account
              .getUserId()), ownerId, message);
        }
        // The cursor is closed whether or not a row was found.
        if (c != null) {
          c.close();
        }
        // This aborts even when no row was found, so lower-priority receivers never see the
        // request.
        abortBroadcast();
      } else {
        if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.CreateInviteActivity.JoinMeetAction")) {
          Toast.makeText(activity, R.string.multiInteractiveError, Toast.LENGTH_SHORT).show();
          // The cancelled result code stays on the ordered broadcast for later receivers and the
          // sender's result receiver.
          setResultCode(Activity.RESULT_CANCELED);
        } else if (TextUtils.equals(intent.getAction(), "com.quanelia.youshi.InviteCancelAction")) {
          // A missing extra gives -1, which closes the activity only if meetId is also -1.
          final int inviteId = intent.getIntExtra("inviteId", -1);
          if (activity.meetId == inviteId) {
            Toast.makeText(context, R.string.inviteCancel, Toast.LENGTH_SHORT).show();
            activity.finish();
          }
        }
      }

    }
  }
}
