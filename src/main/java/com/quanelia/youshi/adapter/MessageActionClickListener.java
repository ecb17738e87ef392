/*
 * Handles the accept and refuse buttons on a friend-request row of AddMessageAdapter. Refuse runs
 * on the UI thread: it marks the message processed by guid and sends an ack AddMessage with the
 * refuse title and a false flag. Accept hands off to AcceptRequestTask, which reads this
 * listener's fields.
 */
package com.quanelia.youshi.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

class MessageActionClickListener implements View.OnClickListener
{
  final AddMessageAdapter owner;
  final RequestViewHolder holder;
  final Context context;
  final String guid;
  final int msgId;

  MessageActionClickListener(AddMessageAdapter addMessageAdapter, RequestViewHolder holder,
                             Context context, String guid, int msgId)
  {
    owner = addMessageAdapter;
    this.holder = holder;
    this.context = context;
    this.guid = guid;
    this.msgId = msgId;
  }

  @Override
  public void onClick(View v)
  {
    // Dispatches on the view id, so one instance can serve both buttons; any other id does
    // nothing.
    switch (v.getId())
    {
      case R.id.refuse_btn:
      {
        ContentValues values = new ContentValues();
        values.put("hasProcessed", true);
        owner.mContext.getContentResolver().update(MessageTable.messagesUri, values,
            "guid=?", new String[]{String.valueOf(guid)});

        AddMessage addMessage = new AddMessage(FormatMessageAdd.AddMessageEntryType.ack, owner.account.getFullName(), owner.account.getEmail(), owner.mContext
            .getString(R.string.add_msg_refuse_title, owner.account.getFullName()), false);
        MessageCleanup.sendAddMessage(owner.mContext, Integer.parseInt(owner.account.getUserId()), msgId, addMessage);
        break;
      }
      case R.id.accept_btn:
      {
        new AcceptRequestTask(this).execute();
        break;
      }
    }
  }
}
